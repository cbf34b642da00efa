package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

class SelectAllCallback2
        implements ResultCallback
{
    final AttachmentClickListener2 owner;
    final FileHolder folder;
    
    SelectAllCallback2(AttachmentClickListener2 thisAdapter, FileHolder fileholder)
    {
        super();
        owner = thisAdapter;
        folder = fileholder;
    }

    @Override
    public void onResult(boolean isOk, Object obj)
    {
        // On failure nothing changes. On success the menu title goes back to the select-all
        // caption, if that item exists, and the list reloads this folder in the current display
        // mode.
        if (isOk)
        {
            if (owner.owner.activity.selectAllItem != null)
                owner.owner.activity.selectAllItem.setTitle(owner.owner.activity.getText(R.string.actionbar_menu_selectall));
            owner.owner.activity.listAdapter.refresh(folder, owner.owner.activity.getDisplayMode());
        }
    }
}
