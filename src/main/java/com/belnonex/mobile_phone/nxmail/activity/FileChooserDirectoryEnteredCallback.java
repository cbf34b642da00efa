package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

class FileChooserDirectoryEnteredCallback implements ResultCallback {
    final TemplateFileImportActivity activity;
    final FileHolder fileEntry;

    FileChooserDirectoryEnteredCallback(TemplateFileImportActivity fileChooserActivity, FileHolder fileHolder) {
        this.activity = fileChooserActivity;
        this.fileEntry = fileHolder;
    }

    /**
     * The entry now shown is pushed to history after the one left only after a successful load,
     * so failed directories are not added here.
     */
    public void onResult(boolean success, Object obj) {
        if (success) {
            this.activity.folderNavigator.pushEntry(this.fileEntry, this.activity.getCurrentPathEntry());
        }
    }
}
