package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Close button handler that finishes the TemplateSettingActivity, whichever view was clicked.
 */
class TemplateSettingCloseClickListener implements View.OnClickListener {
    final TemplateSettingActivity activity;

    TemplateSettingCloseClickListener(final TemplateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
