package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

/**
 * Runs the select-all action only after a positive result from the confirmation.
 */
class SelectAllCallback implements ResultCallback {

    final FileHolder selection;

    final FolderNavigateClickListener owner;

    SelectAllCallback(FolderNavigateClickListener owner, FileHolder selection) {
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    public void onResult(boolean result, Object value) {

        // A false result leaves the selection and the header untouched.
        if (true == result) {
            // リスト更新
            if (owner.wrapper.activity.emptyView != null) {

                owner.wrapper.activity.emptyView.setTitle(owner.wrapper.activity
                        .getText(R.string.actionbar_menu_selectall));
                // This flag is cleared only when an empty view exists.
                owner.wrapper.activity.headerView = false;
            }
            // 全選択
            owner.wrapper.activity.isFolderMode.selectAll(selection,
                    owner.wrapper.activity.getItems());
        }
    }
}
