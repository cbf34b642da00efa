/*
 * Handles the manage-storage button of the warning dialog: it dismisses the shared dialog and
 * clears the field, so the next warning builds a new one, notifies the listener, and opens the
 * system storage management screen from the given activity.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ManageStorageWarnClickListener implements DialogInterface.OnClickListener {
    final LowMemoryControl control;
    final Activity activity;

    ManageStorageWarnClickListener(LowMemoryControl control, Activity activity) {
        this.control = control;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.control.dialog.dismiss();
        this.control.dialog = null;
        if (control.listener != null)
            control.listener.onLowMemoryWarnDialogClick();
        // Unlike the error dialog's handler, this one does not end the process afterwards.
        Intent intent = new Intent("android.os.storage.action.MANAGE_STORAGE");
        activity.startActivity(intent);
    }
}
