package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The Class OpenIntentAppClickListener collapsed from parent
 * OnClickListener.
 * 
 */
class OpenIntentAppClickListener implements DialogInterface.OnClickListener {

    /** The service. */
    final NewMailArrivePopWindowService service;
    
    /** The intent. */
    final Intent intent;

    /**
     * Instantiates a new open intent app click listener.
     * 
     * @param target
     *            the service
     * @param intent
     *            the intent
     */
    OpenIntentAppClickListener(NewMailArrivePopWindowService target,
            Intent intent) {
        this.service = target;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // come if click the POSITIVE button ok

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This starts through the application context, which also has no task, so the NEW_TASK
        // flag set above is required. setFlags overwrites flags already on the intent.
        service.getApplicationContext().startActivity(intent);

    }
}
