/*
 * Toggles one mail list row between selected and unselected, using the owner's checkStates entry
 * at the row's position as the current state. Selecting adds the message to selectedMessages and
 * its integrate index to MailCommonUtil.messageList. In edit mode it also takes the message out of
 * folderList and filterList. Unselecting reverses each step. Afterwards the list is redrawn and
 * the select-all menu title is switched.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

/**
 * Click listener that toggles the selection of a mail list item
 * and keeps the shared selection lists up to date.
 */
class SelectToggleListener implements View.OnClickListener {
    SelectToggleListener(final MailListAdapter2 owner, final int pos) {
        super();
        parent = owner;
        position = pos;
    }

    @Override
    public void onClick(final View v) {
        // checkStates must hold a non-null Boolean at this position, since the value is unboxed
        // here.
        if (!(Boolean) parent.checkStates.get(position)) {
            parent.selectedMessages.add(parent.messages.get(position));
            //refresh selectedMail in arrayList
            if (MailListActivity.instance.isEditMode()) {
                MailCommonUtil.removeByIntegrateIndex(MailCommonUtil.folderList,
                        parent.messages.get(position).getIntegrateIndex());
                MailCommonUtil.filterList.remove(String.valueOf(parent.messages.get(position)
                        .getIntegrateIndex()));
            }
            // refresh select all title
            parent.updateSelectedTitle(parent.selectedMessages.size());
            parent.checkStates.set(position, true);
            // messageList stores the integrate index as a String, matching the String removed in
            // the other branch.
            MailCommonUtil.messageList.add(String.valueOf(parent.messages.get(position)
                    .getIntegrateIndex()));
        } else {
            // item was selected: remove it from the selection
            parent.selectedMessages.remove(parent.messages.get(position));
            if (MailListActivity.instance.isEditMode()) {
                MailCommonUtil.folderList.add(parent.messages.get(position));
                //refresh selectedMail in arrayList
                MailCommonUtil.filterList.add(String.valueOf(parent.messages.get(position)
                        .getIntegrateIndex()));
            }
            // refresh select all title
            parent.updateSelectedTitle(parent.selectedMessages.size());
            parent.checkStates.set(position, false);
            MailCommonUtil.messageList.remove(String.valueOf(parent.messages.get(position)
                    .getIntegrateIndex()));
        }
        // The list is redrawn before the title is chosen: when every row is selected, deselect-all
        // is offered; otherwise select-all.
        parent.notifyDataSetChanged();
        if (parent.isAllSelected()) {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_disselectall);
        } else {
            MailListActivity.instance.setSelectAllTitle(R.string.actionbar_menu_selectall);
        }
    }

    final MailListAdapter2 parent;
    final int position;
}
