package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Dismiss listener that does nothing. The runnable argument is not stored.
 */
class NoOpDismissListener2 implements DialogInterface.OnDismissListener {

    NoOpDismissListener2(ErrorDialogRunnable2 r) {
    }

    public void onDismiss(DialogInterface dialog) {
        // do nothing

    }
}
