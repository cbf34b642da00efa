package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterDismissListener4 implements DialogInterface.OnDismissListener {
    MailWriterDismissListener4(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // However the dialog was closed, the keyboard comes back in multi-window mode.
        MailWriterActivity.showSoftInputInMultiWindow(activity);
    }

    final MailWriterActivity activity;
}
