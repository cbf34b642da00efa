package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog cancels the send by calling cancelSend(true).
 */
class MailWriterCancelListener3 implements DialogInterface.OnCancelListener {
    final MailWriterActivity activity;

    MailWriterCancelListener3(MailWriterActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.cancelSend(true);
    }
}
