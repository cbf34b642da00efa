/*
 * Applies the icon chosen in a dialog. It updates the account icon, shows the matching folder icon
 * in bottomPicView, and sets the static pictureChanged flag so other code can detect the change.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

class FolderIconSelectListener implements DialogInterface.OnClickListener {
  private final FolderEditorSetProgramActivity activity;

  FolderIconSelectListener(FolderEditorSetProgramActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.updateAccountIcon();

    // folderColorIndex is read after updateAccountIcon has run. A value of -1 selects the default
    // icon; any other value indexes folderGridFolderIcons.
    if (activity.folderColorIndex != -1) {
      activity.switchTab(activity.bottomPicView,
          MailConstants.folderGridFolderIcons[activity.folderColorIndex]);
    } else {
      //-1はデフォルトアイコンで対応
      activity.switchTab(activity.bottomPicView,
          R.drawable.folder_grid_ic_folder_01);
    }
    //アイコン変更フラグを設定
    FolderEditorSetProgramActivity.pictureChanged = true;
  }
}
