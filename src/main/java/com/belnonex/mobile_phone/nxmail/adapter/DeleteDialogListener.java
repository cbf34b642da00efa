package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.activity.FolderEditorSetProgramActivity;

class DeleteDialogListener implements DialogInterface.OnClickListener {
    DeleteDialogListener(final FolderConditionDeleteListener owner) {
        super();
        this.owner = owner;
    }

    final FolderConditionDeleteListener owner;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // With more than one child only that child is removed; removing the last one also drops
        // the owner's entry from the adapter's contactGroups or secondaryGroups, together with its title.
        if (owner.setBeanList.size() > 1) {
            owner.setBeanList.remove(owner.groupPosition);
            Message msg = new Message();
            msg.what = 8;
            // The two paths send different handler codes, 8 here and 0 after the last child.
            owner.adapter.handler.sendMessage(msg);
            FolderEditorSetProgramActivity.pictureChanged = true;
            owner.adapter.notifyDataSetChanged();
        } else if (owner.setBeanList.size() == 1) {
            owner.setBeanList.remove(owner.groupPosition);
            if (owner.childPosition < owner.adapter.contactGroups.size()) {
                owner.adapter.contactGroups.remove(owner.childPosition);
                owner.adapter.containList.remove(owner.childPosition);
            } else {
                // A childPosition past the end of contactGroups indexes into secondaryGroups after
                // subtracting contactGroups.size(); e.g. 3 contact groups and childPosition 4 removes group 1.
                owner.adapter.secondaryGroups.remove(owner.childPosition - owner.adapter.contactGroups.size());
                owner.adapter.excludeList.remove(owner.childPosition - owner.adapter.contactGroups.size());
            }
            Message msg = new Message();
            msg.what = 0;
            owner.adapter.handler.sendMessage(msg);
            FolderEditorSetProgramActivity.pictureChanged = true;
            owner.adapter.notifyDataSetChanged();
        }
    }
}
