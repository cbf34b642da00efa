/*
 * Handles the save item on the folder editor's contact group screen. A click only acts on the
 * action bar menu item tagged 1. The OK item is disabled while the click is handled and is turned
 * back on along each path that keeps the screen open. With groups selected, mode 1 starts saving
 * unless the folder limit is reached, and other modes save the sets. With nothing selected and no
 * groups to pick from, the screen closes as not saved.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class FolderEditorContactGroupSaveClickListener implements View.OnClickListener {
    final FolderEditorContactGroupActivity activity;

    FolderEditorContactGroupSaveClickListener(final FolderEditorContactGroupActivity activity, final FolderEditorHandler folderEditorHandler) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.actionbar_menu_item) {
            final Integer tag = (Integer) view.getTag();
            if (tag != null && tag.intValue() == 1) {
                // Disabled first so repeated taps cannot start a second save while this one is
                // handled.
                this.activity.okMenuItem.setEnabled(false);
                // Groups exist but none is selected: ask the user to pick one
                if (this.activity.groups != null && this.activity.groups.size() > 0 && (this.activity.selectedSets == null || this.activity.selectedSets.size() <= 0)) {
                    if (this.activity.toast == null) {
                        this.activity.toast = Toast.makeText(this.activity, R.string.folderlist_please_select_a_group, Toast.LENGTH_LONG);
                    }
                    this.activity.toast.show();
                    this.activity.okMenuItem.setEnabled(true);
                    return;
                }
                if (this.activity.selectedSets != null && this.activity.selectedSets.size() > 0) {
                    if (this.activity.mode == 1) {
                        // In mode 1, reaching the folder limit stops here, and the OK item is
                        // turned back on so the user can try again.
                        if (MailUtil.isFolderLimitReached(this.activity)) {
                            this.activity.okMenuItem.setEnabled(true);
                            return;
                        }
                        FolderEditorContactGroupActivity.startSaving(this.activity);
                    }
                    else {
                        FolderEditorContactGroupActivity.saveSets(this.activity);
                    }
                }
                else {
                    if (this.activity.mode == 1) {
                        MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.folder_editor_save_contact_groups_null);
                    }
                    if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                        this.activity.progressDialog.dismiss();
                    }
                    this.activity.saved = false;
                    this.activity.finish();
                }
            }
        }
    }
}
