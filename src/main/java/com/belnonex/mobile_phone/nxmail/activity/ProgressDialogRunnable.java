/*
 * Shows the reading progress dialog for the contact group editor, but not while a reload is
 * running.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * 読み込み中のプログレスダイアログを表示する処理.
 */
class ProgressDialogRunnable implements Runnable {
    /** 参照先を保持するアクティビティ */
    final FolderEditorContactGroupActivity activity;

    ProgressDialogRunnable(final FolderEditorContactGroupActivity parent) {
        this.activity = parent;
    }

    public void run() {
        if (!this.activity.reloading) {
            // A dialog is created only when none is showing, and it is stored on the activity, so
            // repeated runs do not stack dialogs.
            if (this.activity.progressDialog == null || !this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog = MailUtil.showProgressDialog(this.activity,
                        this.activity.getString(R.string.folder_edit_reading),
                        this.activity.getString(R.string.folder_edit_reading_wait), true);
            }
        }
    }
}
