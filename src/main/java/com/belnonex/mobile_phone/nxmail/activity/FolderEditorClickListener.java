/*
 * Handles two kinds of clicks on the folder editor screen. A click on the folder icon area
 * disables that area, and opens icon selection at once only when requestPermission for
 * external-storage write (request code 5) returns true. A click on the action-bar item tagged 1
 * validates the input and saves the folder, and for new folders this depends on the folder limit.
 * The blocker passed to the constructor is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.util.Log;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

class FolderEditorClickListener implements View.OnClickListener {
    FolderEditorClickListener(FolderEditorSetProgramActivity activity, FolderEditorSetProgramGroupClickBlocker blocker) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id != R.id.actionbar_menu_item) {
            if(id == R.id.folder_icon_FL) {
                this.activity.folderIconLayout.setEnabled(false);
                if(PermissionUtils.requestPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5)) {
                    this.activity.selectFolderIcon();
                }
            }
        } else {
            Integer tag = (Integer)view.getTag();
            if(tag != null && tag.intValue() == 1) {
                Log.v(this.activity.logTag, "mMailFolderEditorBack.hasWindowFocus()=" + this.activity.okMenuItem.hasWindowFocus());
                // The tap is ignored while the OK item's window lacks focus, and in that case the
                // item is not disabled.
                if(!this.activity.okMenuItem.hasWindowFocus()) {
                    return;
                }

                // Disabled to block repeat taps. It stays disabled if validateInput returns false.
                this.activity.okMenuItem.setEnabled(false);
                if(!FolderEditorSetProgramActivity.validateInput(this.activity)) {
                    return;
                }

                // An existing folder (folderId above 0) is always saved. A new one is saved only
                // while MailUtil.isFolderLimitReached is false; otherwise the OK item is
                // re-enabled and nothing is saved.
                if(this.activity.folderId > 0L || !MailUtil.isFolderLimitReached(this.activity)) {
                    FolderEditorSetProgramActivity.saveFolder(this.activity);
                    // With unclassifiedFlag set to 1, the mail detail screen is told to quit after
                    // saving.
                    if(this.activity.unclassifiedFlag == 1) {
                        this.activity.mailDetail.setIfNeedQuit(true);
                    }
                } else {
                    this.activity.okMenuItem.setEnabled(true);
                    return;
                }
            }
        }

    }

    final FolderEditorSetProgramActivity activity;
}
