package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class OrientationResetClickListener implements DialogInterface.OnClickListener {
    OrientationResetClickListener(ExportTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which lets the system choose the orientation again
        // after the export dialog.
        this.task.activity.setRequestedOrientation(-1);
    }

    final ExportTask task;
}
