package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Every click is forwarded to toggleSelectAll, and the clicked view is ignored.
 */
class TemplateImportClickListener implements View.OnClickListener {
    TemplateImportClickListener(TemplateFileImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TemplateFileImportActivity.toggleSelectAll(this.activity);
    }

    final TemplateFileImportActivity activity;
}
