/*
 * Dialog button handler that sends one system permission request for every permission collected in
 * a list, under a single request code, then clears the shared pending flag in PermissionUtils.
 */
package com.belnonex.mobile_phone.nxmail.util.permission;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

final class PermissionListRequestListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final ArrayList permissions;
    final int requestCode;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.requestPermissions((String[]) this.permissions.toArray(new String[this.permissions.size()]), this.requestCode);
        // Cleared as soon as the request is issued, not when its results arrive.
        PermissionUtils.permissionRequestPending = false;
    }

    PermissionListRequestListener(Activity activity, ArrayList permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }
}
