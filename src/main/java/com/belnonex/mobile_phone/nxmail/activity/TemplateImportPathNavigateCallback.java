package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

class TemplateImportPathNavigateCallback
        implements ResultCallback
{
    final AttachmentClickListener2 owner;
    final FileHolder folder;
    
    TemplateImportPathNavigateCallback(AttachmentClickListener2 thisAdapter, FileHolder fileholder)
    {
        super();
        owner = thisAdapter;
        folder = fileholder;
    }

    @Override
    public void onResult(boolean isOk, Object obj)
    {
        // On failure nothing changes. On success the menu title goes back to the select-all
        // caption, if that item exists, and the folder now shown is recorded in the path history
        // after the one left.
        if (isOk)
        {
            if (owner.callback.activity.selectAllItem != null)
                owner.callback.activity.selectAllItem.setLabel(owner.callback.activity.getText(R.string.actionbar_menu_selectall));
            owner.callback.activity.folderNavigator.pushEntry(folder, owner.callback.activity.getCurrentPathEntry());
        }
    }
}
