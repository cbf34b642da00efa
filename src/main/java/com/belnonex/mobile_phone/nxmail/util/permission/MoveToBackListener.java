/*
 * Dialog button handler that sends the whole task holding the given activity to the background
 * without finishing it; passing true lets this work from any activity in the task.
 */
package com.belnonex.mobile_phone.nxmail.util.permission;

import android.app.Activity;
import android.content.DialogInterface;

final class MoveToBackListener implements DialogInterface.OnClickListener {
    final Activity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.moveTaskToBack(true);
    }

    MoveToBackListener(Activity activity) {
        this.activity = activity;
    }
}
