/*
 * Finishes the activity reached through the error runnable's callback as soon as the error dialog
 * is dismissed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ShowErrorDialogRunnable owner;

    DialogDismissListener(ShowErrorDialogRunnable showErrorDialogRunnable) {
        this.owner = showErrorDialogRunnable;
    }

    public void onDismiss(DialogInterface dialog) {
        this.owner.callback.activity.finish();
    }
}
