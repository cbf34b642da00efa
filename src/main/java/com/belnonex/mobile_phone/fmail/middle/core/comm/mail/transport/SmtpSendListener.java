package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SendCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.StatusListener;

/**
 * Forwards send progress codes to the status listener. The -1 end marker is never forwarded; it
 * finishes the sender's operation, which must then hold a SendOperation.
 */
class SmtpSendListener
    implements SendCallback
{

    final SmtpSender sender;
    final StatusListener callback;

    SmtpSendListener(SmtpSender smtpsender, StatusListener listener)
    {
        sender = smtpsender;
        callback = listener;
    }

    @Override
    public void onResult(int i)
    {
        // -1 marks the end of the send; any other value is passed on
        if (i != -1)
        {
            callback.onStatus(i);
        } else
        {
            ((SendOperation)sender.operation).finish();
        }
    }
}
