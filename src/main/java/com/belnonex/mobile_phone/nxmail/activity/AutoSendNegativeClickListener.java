/*
 * Handles the negative button of the auto-send dialog by logging the cancel and enabling the
 * compose buttons again on the writer activity, reached through the owning runnable.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.util.Log;

class AutoSendNegativeClickListener implements DialogInterface.OnClickListener {
    final AutoSendDialogRunnable owner;

    AutoSendNegativeClickListener(AutoSendDialogRunnable autoSendDialogRunnable) {
        this.owner = autoSendDialogRunnable;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.d("MailWriterActivity", "Auto send canceled by user, negative button");
        this.owner.activity.setComposeButtonsEnabled(true);
    }
}
