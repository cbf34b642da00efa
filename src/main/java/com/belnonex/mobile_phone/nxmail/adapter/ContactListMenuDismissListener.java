/*
 * Resets the adapter's filterActive flag when its popup menu closes, so
 * ProgramItemLongClickListener can open a menu again.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.PopupWindow;

class ContactListMenuDismissListener implements PopupWindow.OnDismissListener {
    final FolderEditorContactListAdapter owner;

    ContactListMenuDismissListener(FolderEditorContactListAdapter owner2) {
    	this.owner = owner2;
    }

    @Override
    public void onDismiss() {
    	this.owner.filterActive = false;
    }
}
