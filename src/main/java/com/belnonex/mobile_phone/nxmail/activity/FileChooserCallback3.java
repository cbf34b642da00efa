package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

class FileChooserCallback3 implements ResultCallback {
    final TemplateFileImportActivity activity;
    final FileHolder fileEntry;

    FileChooserCallback3(TemplateFileImportActivity fileChooserActivity, FileHolder fileHolder) {
        this.activity = fileChooserActivity;
        this.fileEntry = fileHolder;
    }

    /**
     * The entry and current list position are pushed to history only after a successful load, so
     * failed directories are not added here.
     */
    public void onResult(boolean success, Object obj) {
        if (success) {
            this.activity.history.push(this.fileEntry, this.activity.getListPosition());
        }
    }
}
