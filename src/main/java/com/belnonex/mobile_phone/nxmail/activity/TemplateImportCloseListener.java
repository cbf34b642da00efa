package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Click handler that closes the template import screen and does nothing else.
 */
class TemplateImportCloseListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }

    final TemplateFileImportActivity activity;

    TemplateImportCloseListener(TemplateFileImportActivity templateFileImportActivity) {
        this.activity = templateFileImportActivity;
    }
}
