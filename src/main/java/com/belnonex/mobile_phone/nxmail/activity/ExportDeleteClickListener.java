/*
 * Click listener that keeps its TemplateFileExportAndDeleteActivity and passes it to the
 * activity's static toggleSelectAll on each click, whatever view was clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Forwards the select-all menu click to the list toggle.
 */
class ExportDeleteClickListener implements View.OnClickListener {
    final TemplateFileExportAndDeleteActivity activity;

    ExportDeleteClickListener(TemplateFileExportAndDeleteActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        TemplateFileExportAndDeleteActivity.toggleSelectAll(this.activity);
    }
}
