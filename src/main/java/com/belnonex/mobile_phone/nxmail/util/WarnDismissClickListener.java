/*
 * Handles the OK button of the warning dialog: it dismisses the shared dialog, clears the field so
 * the next dialog is rebuilt, and notifies the listener if one is set.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;

class WarnDismissClickListener implements DialogInterface.OnClickListener {
    final LowMemoryControl control;

    WarnDismissClickListener(LowMemoryControl control) {
        this.control = control;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.control.dialog.dismiss();
        this.control.dialog = null;
        if (control.listener != null)
            control.listener.onLowMemoryWarnDialogClick();
    }
}
