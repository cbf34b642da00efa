/*
 * On a long press, shows the shared folder edit popup for a folder item built with 17. The item is
 * marked as the default folder when the stored default folder id is "0:17". The popup is created
 * on first use in a static field and reused on later long presses.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.view.FolderEditPopupMenu;

class FoldersListExchangeFolderLongClickListener implements View.OnLongClickListener {

    final FoldersNavigationListViewActivity activity;

    /**
     * The item click listener argument is not kept.
     */
    FoldersListExchangeFolderLongClickListener(FoldersNavigationListViewActivity t, FoldersNavigationItemClickListener s) {
        activity = t;

    }

    @Override
    public boolean onLongClick(View v) {
        if (FoldersNavigationBaseViewActivity.folderEditPopupMenu == null) {
            FoldersNavigationBaseViewActivity.folderEditPopupMenu = new FolderEditPopupMenu(activity, activity.popupCallback);
        }
        FolderInfo info = new FolderInfo(0L, -1L, "", null, 17, -1);
        FolderItem2 item = new FolderItem2(info);
        if ("0:17".equals(SettingsStore.getDefaultFolderId())) {
            item.setDefaultFolder(true);
        } else {
            item.setDefaultFolder(false);
        }
        FoldersNavigationBaseViewActivity.folderEditPopupMenu.showAt(v, item);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;

    }
}
