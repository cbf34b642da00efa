package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

class RequestResultCallback implements ResultCallback {

    final TemplateFileImportItemClickListener owner;
    final FileHolder request;

    RequestResultCallback(TemplateFileImportItemClickListener t, FileHolder r) {
        owner = t;
        request = r;
    }

    public void onResult(boolean success, Object value) {
        // Records the entered directory after the one left, only on success. The value is never
        // used.
        if (success) {
            owner.activity.folderNavigator.pushEntry(request,
                    owner.activity.getCurrentPathEntry());
        }

    }
}
