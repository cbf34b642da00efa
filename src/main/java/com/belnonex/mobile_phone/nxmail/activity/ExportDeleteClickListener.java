package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Forwards the click to the export and delete confirmation.
 */
class ExportDeleteClickListener implements View.OnClickListener {
    final TemplateFileExportAndDeleteActivity activity;

    ExportDeleteClickListener(TemplateFileExportAndDeleteActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.confirmExportDelete();
    }
}
