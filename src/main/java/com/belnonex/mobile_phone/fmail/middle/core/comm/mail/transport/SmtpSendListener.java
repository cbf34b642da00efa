package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SendCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;

/**
 * Forwards send progress to the listener. The -1 timeout marker is never forwarded; it closes
 * the sender's connection, which ends the stalled write.
 */
class SmtpSendListener
    implements SendCallback
{

    final SmtpSender sender;
    final ProgressListener callback;

    SmtpSendListener(SmtpSender smtpsender, ProgressListener listener)
    {
        sender = smtpsender;
        callback = listener;
    }

    @Override
    public void onProgress(int progress)
    {
        // -1 is the stalled-write marker; any other value is passed on
        if (progress != -1)
        {
            callback.onProgress(progress);
        } else
        {
            sender.transport.close();
        }
    }
}
