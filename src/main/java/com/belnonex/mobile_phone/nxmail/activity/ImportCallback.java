package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

/**
 * Imports the template file only when the preceding step reports success. The folder id is read
 * when the result arrives.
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
            activity.importer.importFile(source, activity.getFolderId());
        }
    }
}
