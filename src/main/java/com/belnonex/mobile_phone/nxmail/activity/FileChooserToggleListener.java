package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FileChooserToggleListener implements View.OnClickListener {

    final TemplateFileImportActivity activity;


    FileChooserToggleListener(TemplateFileImportActivity activity) {
        this.activity = activity;

    }

    public void onClick(View v) {
        // Checks every file, or clears all when every file is checked, and relabels the item.
        TemplateFileImportActivity.toggleSelectAll(activity);
    }

}
