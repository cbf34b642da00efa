/*
 * Main-thread handler for the contact-group folder editor that reacts to result codes in msg.what.
 * Every known code clears the activity's saved flag, and most also dismiss the progress dialog
 * when it is showing. Codes 1 and 2 follow a reload, and 3 and 5 finish the activity. Codes 4, 6
 * and 7 pass a failure string to MailCommonUtil.openLink and re-enable the OK menu item, and 7
 * finishes as well. Unknown codes do nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class FolderEditorHandler extends Handler {
    final FolderEditorContactGroupActivity activity;

    FolderEditorHandler(FolderEditorContactGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // Reload succeeded: the selection and list visibility are refreshed, then
                // reloading is set to true.
                this.activity.saved = false;
                FolderEditorContactGroupActivity.refreshSelection(this.activity);
                FolderEditorContactGroupActivity.updateListVisibility(this.activity);
                this.activity.reloading = true;
                // The dialog may be null or already closed, so it is dismissed only when it exists
                // and is showing.
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                    return;
                } else {
                    return;
                }
            case 2:
                this.activity.saved = false;
                // Reload failed: the failure text goes to MailCommonUtil.openLink, and reloading
                // is left unchanged.
                String folderNameReloadFailed = this.activity.getResources().getString(R.string.folder_edit_reload_failed);
                MailCommonUtil.openLink(this.activity, folderNameReloadFailed);
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                    return;
                } else {
                    return;
                }
            case 3:
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                this.activity.saved = false;
                this.activity.finish();
                return;
            // Creating the folder failed: OK is enabled again and the activity stays open, unlike
            // code 7.
            case 4:
                String string = this.activity.getResources().getString(R.string.create_folder_failed);
                MailCommonUtil.openLink(this.activity, string);
                this.activity.okMenuItem.setEnabled(true);
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                this.activity.saved = false;
                return;
            // Unlike code 3, this finish path leaves the progress dialog alone.
            case 5:
                this.activity.saved = false;
                this.activity.finish();
                return;
            // Adding the condition failed: unlike codes 4 and 7, the progress dialog is not
            // touched here.
            case 6:
                String string2 = this.activity.getResources().getString(R.string.add_folder_condition_failed);
                MailCommonUtil.openLink(this.activity, string2);
                this.activity.okMenuItem.setEnabled(true);
                this.activity.saved = false;
                return;
            // Folder limit message: OK is re-enabled, yet the activity is finished right after.
            case 7:
                String string3 = this.activity.getResources().getString(R.string.maileditor_editor_folder_reach_max);
                MailCommonUtil.openLink(this.activity, string3);
                this.activity.okMenuItem.setEnabled(true);
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                this.activity.saved = false;
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
