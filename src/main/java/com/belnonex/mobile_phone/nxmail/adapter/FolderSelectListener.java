/*
 * Click handler that toggles the selection of one fixed row in a MailListAdapter. Each click flips
 * the row's checkedStates entry, adds or removes its item in selectedItems and refreshes the count
 * title from the new size. In SMS mode it also keeps MailCommonUtil.excludedList as the inverse of
 * the selection, by message id. It then redraws the list and sets the select-all menu title to
 * match.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class FolderSelectListener implements View.OnClickListener {

    final int position;

    final MailListAdapter adapter;

    FolderSelectListener(MailListAdapter mailListAdapter, int position) {
        this.adapter = mailListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Unboxing the stored Boolean means a null entry at this position throws
        // NullPointerException.
        if (!(Boolean) adapter.checkedStates.get(position)) {
            adapter.selectedItems.add(adapter.items.get(position));
            if (MailListActivity.instance.isSmsMode()) {
                // In SMS mode the item must be an SmsInfo, and its id is stored as a String:
                // selecting removes it from the exclusion list and deselecting adds it back.
                MailCommonUtil.excludedList.remove(String.valueOf(((SmsInfo)adapter.items.get(position)).getId()));
            }
            adapter.updateCountTitle(adapter.selectedItems.size());
            adapter.checkedStates.set(position, true);
        } else {
            adapter.selectedItems.remove(adapter.items.get(position));
            if (MailListActivity.instance.isSmsMode()) {
                MailCommonUtil.excludedList.add(String.valueOf(((SmsInfo)adapter.items.get(position)).getId()));
            }
            adapter.updateCountTitle(adapter.selectedItems.size());
            adapter.checkedStates.set(position, false);
        }
        adapter.notifyDataSetChanged();
        // When every item is selected the menu offers deselect-all; otherwise it offers
        // select-all.
        if (adapter.isAllSelected()) {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_disselectall);
        } else {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_selectall);
        }
    }
}
