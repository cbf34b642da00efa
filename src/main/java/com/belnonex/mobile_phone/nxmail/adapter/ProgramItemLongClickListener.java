/*
 * Opens the item popup menu when a child row of the program group list is long-pressed. Before
 * showing the menu, it records the chosen group and child on the adapter.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.FolderEditorSetProgramActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

class ProgramItemLongClickListener implements View.OnLongClickListener {
    final FolderEditorContactListAdapter owner;
    final int childPosition;
    final int groupPosition;

    ProgramItemLongClickListener(FolderEditorContactListAdapter owner, int groupPosition, int childPosition) {
    	this.owner = owner;
    	this.groupPosition = groupPosition;
    	this.childPosition = childPosition;
    }

    public boolean onLongClick(View v) {
        // Rows whose item kind is 2 get no menu; returning true consumes the press so nothing else
        // reacts.
        if(((FolderEditorProgramGroupBean)this.owner.groups.get(this.groupPosition)).getItems().get(this.childPosition).getKind() == 2) {
            return true;
        }

        // Only one item menu at a time; ContactListMenuDismissListener clears filterActive when the popup
        // closes.
        if (!this.owner.filterActive) {
        	// The selection is stored before showPopupMenu is called, so it is already set when
        	// the menu appears.
        	this.owner.selectedGroup = this.groupPosition;
        	this.owner.selectedChild = this.childPosition;
            FolderEditorContactListAdapter.showPopupMenu(this.owner, v);
            this.owner.filterActive = true;
            FolderEditorSetProgramActivity.pictureChanged = true;
        }

        // Returning false leaves the long press unconsumed, including when a menu is already open.
        return false;
    }
}
