/*
 * Closes the import result dialog and sets the import task's activity to an unspecified requested
 * orientation, so the system picks the screen orientation again.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class TemplateImportResultClickListener implements DialogInterface.OnClickListener {

    private final TemplateImportTask task;

    TemplateImportResultClickListener(
            final TemplateImportTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        this.task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}
