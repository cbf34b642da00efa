/*
 * On a long click, shows the edit popup menu for a fixed folder item built from FolderInfo(0, -1,
 * "", null, 17, -1), not for data taken from the clicked view. The popup lives in a static field
 * of FoldersNavigationBaseViewActivity; it is created on first use with this activity's
 * popupCallback and reused after that. The item is marked as default when the stored default
 * folder id is exactly "0:17". The listener passed to the constructor is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.view.FolderEditPopupMenu;

/**
 * LongClickListener for FolderView.
 */
class FolderLongClickListener implements View.OnLongClickListener {
    FolderLongClickListener(FoldersNavigationGridViewActivity activity, FoldersGridItemClickListener listener) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (FoldersNavigationBaseViewActivity.folderEditPopupMenu == null) {
            FoldersNavigationBaseViewActivity.folderEditPopupMenu = new FolderEditPopupMenu(this.activity, this.activity.popupCallback);
        }
        FolderInfo folderInfo = new FolderInfo(0L, -1L, "", null, 17, -1);
        FolderItem2 folderItem = new FolderItem2(folderInfo);
        if ("0:17".equals(SettingsStore.getDefaultFolderId())) {
            folderItem.setDefaultFolder(true);
        } else {
            folderItem.setDefaultFolder(false);
        }
        FoldersNavigationBaseViewActivity.folderEditPopupMenu.showAt(v, folderItem);
        // Returning true consumes the long click, so no ordinary click is delivered for it.
        return true;
    }
    final FoldersNavigationGridViewActivity activity;
}
