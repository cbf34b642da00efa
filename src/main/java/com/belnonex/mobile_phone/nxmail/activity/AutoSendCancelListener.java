/*
 * Handles a back-key cancel of the auto-send dialog: it logs the cancel and re-enables the compose
 * buttons through the wrapping runnable's activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.util.Log;

class AutoSendCancelListener implements DialogInterface.OnCancelListener {
    final AutoSendDialogRunnable wrapper;

    AutoSendCancelListener(AutoSendDialogRunnable autoSendDialogRunnable) {
        this.wrapper = autoSendDialogRunnable;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Log.d("MailWriterActivity", "Auto send canceled by user, back key");
        this.wrapper.activity.setComposeButtonsEnabled(true);
    }
}
