package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Clears the writer's wait dialog once it closes, so showWaitDialog can show a new one.
 */
class WaitDialogDismissListener implements DialogInterface.OnDismissListener {
    final MailWriterActivity activity;

    WaitDialogDismissListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.waitDialog = null;
    }
}
