package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterCancelListener implements DialogInterface.OnCancelListener {
    final MailWriterActivity activity;

    MailWriterCancelListener(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    /**
     * Any cancellation of the dialog calls handleCancel with true.
     */
    public void onCancel(DialogInterface dialog) {
        MailWriterActivity.handleCancel(this.activity, true);
    }
}
