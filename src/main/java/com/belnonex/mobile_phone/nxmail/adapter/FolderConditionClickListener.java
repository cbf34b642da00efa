/*
 * Toggles one filter condition in the receive-history folder editor when it is clicked. A nonzero
 * flag means selected: a click clears the flag and removes the bean from the adapter's secondary
 * list, while a click on an unselected bean adds it unless the activity already holds 30
 * conditions.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FolderEditorReceiveHistoryActivity;
import com.belnonex.mobile_phone.nxmail.activity.FolderEditorSetProgramActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

class FolderConditionClickListener implements View.OnClickListener {
    final FolderEditorHistoryAdapter owner;
    final FolderEditorProgramSetBean bean;

    FolderConditionClickListener(FolderEditorHistoryAdapter folderEditorHistoryAdapter, FolderEditorProgramSetBean folderEditorProgramSetBean) {
        this.owner = folderEditorHistoryAdapter;
        this.bean = folderEditorProgramSetBean;
    }

    public void onClick(View v) {
        // Deselecting is never capped, so a user at the limit can always free a slot.
        if (this.bean.getFlags() != 0) {
            this.bean.setFlags(0);
            this.owner.secondaryItems.remove(this.bean);
            this.owner.notifyDataSetChanged();
        } else if (((FolderEditorReceiveHistoryActivity) this.owner.context).getTotalCount() >= 30) {
            // The toast is created once and kept on the adapter, so repeated taps at the cap
            // reshow the same toast instead of stacking new ones.
            if (this.owner.toast == null) {
                this.owner.toast = Toast.makeText(this.owner.context, this.owner.context.getResources().getString(R.string.folder_edit_condition_max), Toast.LENGTH_SHORT);
            }
            this.owner.toast.show();
        } else {
            this.bean.setFlags(1);
            this.owner.secondaryItems.add(this.bean);
            this.owner.notifyDataSetChanged();
        }
        // The static flag is set on every click, including one refused at the cap.
        FolderEditorSetProgramActivity.pictureChanged = true;
    }
}
