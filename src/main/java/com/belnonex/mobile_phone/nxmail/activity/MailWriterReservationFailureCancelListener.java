package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog does what its OK button (WriterOkClickListener) does: saveMail(true).
 */
class MailWriterReservationFailureCancelListener implements DialogInterface.OnCancelListener {
    final MailWriterActivity activity;

    MailWriterReservationFailureCancelListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.saveMail(true);
    }
}
