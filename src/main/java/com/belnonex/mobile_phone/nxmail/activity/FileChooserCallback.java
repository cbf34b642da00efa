package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;

class FileChooserCallback implements ResultCallback {
    FileChooserCallback(TemplateFileImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, Object result) {
        // Reloads the adapter from getFileItems() on every result, whatever success and result
        // hold.
        this.activity.fileAdapter.update(this.activity.getFileItems(), this.activity.getFileItems());
    }

    final TemplateFileImportActivity activity;
}
