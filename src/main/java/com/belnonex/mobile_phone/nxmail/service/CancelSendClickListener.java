package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

/**
 * The Class CancelSendClickListener collapsed from parent OnClickListener Call
 * backs click events on positive button.
 * 
 */
class CancelSendClickListener implements DialogInterface.OnClickListener {

    /** The service. */
    final NewMailArrivePopWindowService service;
    
    /** The message id. */
    final long messageId;

    /**
     * Instantiates a new cancel send click listener.
     * 
     * @param target
     *            the service
     * @param msgId
     *            the message id
     */
    CancelSendClickListener(NewMailArrivePopWindowService target, long msgId) {
        service = target;
        messageId = msgId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Sending is cancelled by closing the connections for the whole application context,
            // not by message id. A MailException is only logged and is not shown to the user.
            MailCoreFacade.cancelAll2(
                    service.getApplicationContext());
            Log.d("NewMailArrivePopWindowService", "called cancel send");
        } catch (MailException e) {
            Log.e("NewMailArrivePopWindowService", "during cancel sending", e);
        }
    }
}
