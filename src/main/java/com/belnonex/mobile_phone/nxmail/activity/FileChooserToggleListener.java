package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FileChooserToggleListener implements View.OnClickListener {

    final TemplateFileImportActivity activity;


    FileChooserToggleListener(TemplateFileImportActivity activity) {
        this.activity = activity;

    }

    public void onClick(View v) {
        // The flag is flipped before the label update, so the text shows the new state.
        activity.isToggled = !activity.isToggled;
        activity.setToggleButtonText(activity.isToggled);
    }

}
