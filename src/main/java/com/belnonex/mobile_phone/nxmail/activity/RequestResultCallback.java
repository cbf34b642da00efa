package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

class RequestResultCallback implements ResultCallback {

    final TemplateImportListener owner;
    final FileHolder request;

    RequestResultCallback(TemplateImportListener t, FileHolder r) {
        owner = t;
        request = r;
    }

    public void onResult(boolean success, Object value) {
        // Imports the file only on success. On failure nothing happens, and the value is never
        // used.
        if (success) {
            owner.activity.templateList.importFile(request,
                    owner.activity.getDisplayName());
        }

    }
}
