package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;

class FileChooserCallback implements ResultCallback {
    FileChooserCallback(TemplateFileImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, Object result) {
        // Records the entry now shown as the start of the path history on every result, whatever
        // success and result hold.
        this.activity.folderNavigator.pushEntry(this.activity.getCurrentPathEntry(), this.activity.getCurrentPathEntry());
    }

    final TemplateFileImportActivity activity;
}
