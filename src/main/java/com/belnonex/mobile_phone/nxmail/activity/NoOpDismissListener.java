/*
 * Dismiss listener that does nothing; the ErrorDialogRunnable given to the constructor is neither
 * stored nor used.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NoOpDismissListener implements DialogInterface.OnDismissListener {
    NoOpDismissListener(ErrorDialogRunnable errorDialogRunnable) {
    }

    public void onDismiss(DialogInterface dialogInterface) {
    }
}
