package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterDismissListener4 implements DialogInterface.OnDismissListener {
    MailWriterDismissListener4(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resets the writer's dialog state however the dialog was closed.
        MailWriterActivity.resetDialogState(activity);
    }

    final MailWriterActivity activity;
}
