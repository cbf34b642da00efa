/*
 * Handles the manage-storage button of the storage error dialog. It dismisses the shared dialog
 * and clears the field, notifies the listener, opens the system storage management screen, and
 * then ends the app's own process.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class StorageManageClickListener implements DialogInterface.OnClickListener {
    final LowMemoryControl control;
    final Activity activity;

    StorageManageClickListener(LowMemoryControl control, Activity activity) {
        this.control = control;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.control.dialog.dismiss();
        this.control.dialog = null;
        if (control.listener != null)
            control.listener.onLowMemoryErrDialogClick();

        Intent intent = new Intent("android.os.storage.action.MANAGE_STORAGE");
        activity.startActivity(intent);
        // kill the application process
        int pid = android.os.Process.myPid();
        // Ending the process drops all in-memory state, including the LowMemoryControl instance,
        // so the next launch measures storage again from the normal state.
        android.os.Process.killProcess(pid);
    }
}
