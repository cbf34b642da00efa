package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterValidationErrorDismissListener implements DialogInterface.OnDismissListener {
    MailWriterValidationErrorDismissListener(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // However the dialog was closed, the keyboard comes back in multi-window mode.
        MailWriterActivity.showSoftInputInMultiWindow(activity);
    }

    final MailWriterActivity activity;
}
