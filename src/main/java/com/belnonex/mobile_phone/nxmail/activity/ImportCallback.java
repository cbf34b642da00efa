package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

/**
 * Records the directory now shown in the path history only when the listing succeeded, after the
 * entry that was left.
 */
class ImportCallback implements ResultCallback {

    final TemplateFileImportActivity activity;
    final FileHolder source;

    ImportCallback(TemplateFileImportActivity activity, FileHolder source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onResult(boolean succeeded, final Object results) {
        if (succeeded) {
            activity.folderNavigator.pushEntry(source, activity.getCurrentPathEntry());
        }
    }
}
