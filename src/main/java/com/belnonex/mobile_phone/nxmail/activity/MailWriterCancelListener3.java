package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog does what its OK button (WriterOkClickListener) does: saveMail(true).
 */
class MailWriterCancelListener3 implements DialogInterface.OnCancelListener {
    final MailWriterActivity activity;

    MailWriterCancelListener3(MailWriterActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.saveMail(true);
    }
}
