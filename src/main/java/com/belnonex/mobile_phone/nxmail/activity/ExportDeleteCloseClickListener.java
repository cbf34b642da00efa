/*
 * Close button handler that finishes the template export and delete activity, whichever view was
 * clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ExportDeleteCloseClickListener implements View.OnClickListener {
    final TemplateFileExportAndDeleteActivity activity;

    ExportDeleteCloseClickListener(final TemplateFileExportAndDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
