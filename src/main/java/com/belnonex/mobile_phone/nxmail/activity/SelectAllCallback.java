/*
 * Completes a folder navigation once the move succeeds: it resets the select-all menu item's label
 * and flag, then records the selected holder and the current path in the navigator's history. A
 * false result changes nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

class SelectAllCallback implements ResultCallback {

    final FileHolder selection;

    /**
     * The activity is reached through owner.listener.activity, so both links must be set.
     */
    final FolderNavigateClickListener owner;

    SelectAllCallback(FolderNavigateClickListener owner, FileHolder selection) {
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    public void onResult(boolean result, Object value) {

        // Only a successful result updates the menu or the history, so a failed navigation leaves
        // the back history unchanged.
        if (true == result) {
            // リスト更新
            if (owner.listener.activity.selectAllItem != null) {

                // The label goes back to "select all" because the new list starts with nothing
                // selected.
                owner.listener.activity.selectAllItem.setLabel(owner.listener.activity
                        .getText(R.string.actionbar_menu_selectall));
                // This flag is cleared only when the select-all item exists.
                owner.listener.activity.allSelected = false;
            }
            // パス履歴に記録
            owner.listener.activity.folderNavigator.pushEntry(selection,
                    owner.listener.activity.getCurrentPathEntry());
        }
    }
}
