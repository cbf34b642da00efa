/*
 * Handles the items of the folder edit popup menu, acting on the folder that the static popup
 * currently holds. The set-default items pass that folder and defaultFolderIcon to the folder
 * adapter's selectItem. The edit item opens FolderEditorSetProgramActivity with the folder's id as
 * FOLDER_ID. The remove item asks for confirmation and leaves the deletion to
 * FoldersNavigationDeleteClickListener. The garbage detail item opens MailGarbageSetActivity. The
 * popup is dismissed after every click, including ids not listed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import android.app.AlertDialog;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;

class FoldersNavigationBaseViewClickListener implements View.OnClickListener {
    final FoldersNavigationBaseViewActivity activity;

    FoldersNavigationBaseViewClickListener(FoldersNavigationBaseViewActivity foldersNavigationBaseViewActivity) {
        this.activity = foldersNavigationBaseViewActivity;
    }

    public void onClick(View v) {
        // The folder is read before the dismiss at the end, so every branch sees the popup's
        // folder.
        FolderItem2 selectedFolder = FoldersNavigationBaseViewActivity.folderEditPopupMenu.getFolder();
        switch (v.getId()) {
            case R.id.garbage_set_default_item:
            case R.id.builtin_folder_set_default_item:
            case R.id.exchange_account_folder:
            case R.id.filter_set_default_item:
                this.activity.folderAdapter.selectItem(selectedFolder, this.activity.defaultFolderIcon);
                break;
            case R.id.filter_edit_item:
                Intent mailSetFilterIntent = new Intent(this.activity, FolderEditorSetProgramActivity.class);
                mailSetFilterIntent.putExtra("FOLDER_ID", selectedFolder.getId());
                this.activity.startActivity(mailSetFilterIntent);
                break;
            case R.id.filter_remove_item:
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this.activity, R.style.alertDialogstyle);
                deleteDialog.setTitle(R.string.delete_folder_title);
                deleteDialog.setMessage(R.string.delete_folder_alert_Str);
                deleteDialog.setPositiveButton(R.string.ok_action_button_caption, new FoldersNavigationDeleteClickListener(this, selectedFolder));
                // With a null listener, Cancel only closes the dialog.
                deleteDialog.setNegativeButton(R.string.cancel_action_button_caption, null);
                deleteDialog.show();
                break;
            case R.id.garbage_set_detail_item:
                // The last case has no break; control reaches the dismiss below either way.
                this.activity.startActivity(new Intent(this.activity, MailGarbageSetActivity.class));
        }
        FoldersNavigationBaseViewActivity.folderEditPopupMenu.dismiss();
    }
}
