package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class TemplateSettingLongClickListener implements View.OnLongClickListener {
    TemplateSettingLongClickListener(TemplateSettingActivity templateSettingActivity, TemplateSettingDialogListener templateSettingDialogListener) {
        this.activity = templateSettingActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long click, so no ordinary click is delivered after it.
        TemplateSettingActivity.showItemMenu(this.activity);
        return true;
    }

    final TemplateSettingActivity activity;
}
