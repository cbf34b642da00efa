package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Dismiss listener that does nothing. The runnable argument is not stored.
 */
class SendAccountErrorDismissListener implements DialogInterface.OnDismissListener {

    SendAccountErrorDismissListener(ErrorDialogRunnable2 r) {
    }

    public void onDismiss(DialogInterface dialog) {
        // do nothing

    }
}
