package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

/**
 * The Class CancelReceiveClickListener collapsed from parent
 * OnClickListener Call backs click events on positive button.
 * 
 */
class CancelReceiveClickListener implements DialogInterface.OnClickListener {

    /** The service. */
    final NewMailArrivePopWindowService service;
    
    /** The message id. */
    final long messageId;

    /**
     * Instantiates a new cancel receive click listener.
     * 
     * @param target
     *            the service
     * @param id
     *            the id
     */
    CancelReceiveClickListener(NewMailArrivePopWindowService target, long id) {
        service = target;
        messageId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // come if click the POSITIVE button ok

        try {
            // cancelAll is called without the held message id, so the request is not limited to
            // that message. A MailException is logged and swallowed.
            MailCoreFacade.cancelAll(
                    service.getApplicationContext());
            Log.d("NewMailArrivePopWindowService", "called cancel receive");
        } catch (MailException e) {
            Log.e("NewMailArrivePopWindowService",
                    "during cancel receiving", e);
        }
    }
}
