package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The Class OpenIntentClickListener collapsed from parent
 * OnClickListener starts the given intent from the service.
 * 
 */
class OpenIntentClickListener implements DialogInterface.OnClickListener {

    /** The service. */
    final NewMailArrivePopWindowService service;
    
    /** The intent. */
    final Intent intent;

    /**
     * Instantiates a new open intent click listener.
     * 
     * @param target
     *            the service
     * @param intent
     *            the intent
     */
    OpenIntentClickListener(NewMailArrivePopWindowService target, Intent intent) {
        service = target;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // come if click the POSITIVE button ok

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A service has no task of its own, so the activity needs the FLAG_ACTIVITY_NEW_TASK set
        // just above. setFlags replaces any flags the intent already carried.
        service.startActivity(intent);

    }
}
