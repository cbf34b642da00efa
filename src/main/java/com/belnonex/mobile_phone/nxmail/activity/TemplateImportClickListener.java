package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Every click is forwarded to access$7800, and the clicked view is ignored.
 */
class TemplateImportClickListener implements View.OnClickListener {
    TemplateImportClickListener(TemplateFileImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TemplateFileImportActivity.access$7800(this.activity);
    }

    final TemplateFileImportActivity activity;
}
