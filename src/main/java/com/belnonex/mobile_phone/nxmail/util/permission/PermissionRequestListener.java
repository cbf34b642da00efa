/*
 * Dialog button handler that asks the system for a single permission under the given request code;
 * the outcome reaches the activity's permission-result callback with that code. Unlike the list
 * variant it leaves the pending flag alone.
 */
package com.belnonex.mobile_phone.nxmail.util.permission;

import android.app.Activity;
import android.content.DialogInterface;

final class PermissionRequestListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String permission;
    final int requestCode;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.requestPermissions(new String[]{this.permission}, this.requestCode);
    }

    PermissionRequestListener(Activity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }
}
