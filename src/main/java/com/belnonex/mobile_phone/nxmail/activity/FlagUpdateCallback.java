/*
 * Result callback that stores the success flag in the import task's includeSubfolders field and
 * ignores the second result argument.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;

class FlagUpdateCallback implements ResultCallback {

    final FileImportTask holder;

    FlagUpdateCallback(FileImportTask holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(boolean success, Object currentSyncingFolderId) {

        holder.includeSubfolders = success;

    }
}
