package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterCancelListener implements DialogInterface.OnCancelListener {
    final MailWriterActivity activity;

    MailWriterCancelListener(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    /**
     * Cancelling the dialog does what its OK button does: saveMail(true).
     */
    public void onCancel(DialogInterface dialog) {
        this.activity.saveMail(true);
    }
}
