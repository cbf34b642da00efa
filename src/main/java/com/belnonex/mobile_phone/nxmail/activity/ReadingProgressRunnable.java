/*
 * If the activity is not loading, replaces privacyDialog with a new indeterminate ProgressDialog
 * showing the reading texts.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;

class ReadingProgressRunnable implements Runnable {
    final FolderEditorReceiveHistoryActivity activity;

    ReadingProgressRunnable(FolderEditorReceiveHistoryActivity folderEditorReceiveHistoryActivity) {
        this.activity = folderEditorReceiveHistoryActivity;
    }

    public void run() {
        if (!this.activity.isLoading) {
            // Only a dialog that is still showing is dismissed; the field is replaced either way.
            if (this.activity.privacyDialog != null && this.activity.privacyDialog.isShowing()) {
                this.activity.privacyDialog.dismiss();
                this.activity.privacyDialog = null;
            }
            this.activity.privacyDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.folder_edit_reading), this.activity.getString(R.string.folder_edit_reading_wait), true);
        }
    }
}
