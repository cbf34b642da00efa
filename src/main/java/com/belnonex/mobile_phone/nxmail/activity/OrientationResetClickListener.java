package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class OrientationResetClickListener implements DialogInterface.OnClickListener {
    OrientationResetClickListener(ExportTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // This lets the system choose the orientation again
        // after the export dialog.
        this.task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    final ExportTask task;
}
