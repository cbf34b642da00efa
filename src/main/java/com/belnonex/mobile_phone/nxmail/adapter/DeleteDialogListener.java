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
        // the owner's entry from the adapter's children or groups, together with its id.
        if (owner.children.size() > 1) {
            owner.children.remove(owner.groupPosition);
            Message msg = new Message();
            msg.what = 8;
            // The two paths send different handler codes, 8 here and 0 after the last child.
            owner.adapter.handler.sendMessage(msg);
            FolderEditorSetProgramActivity.pictureChanged = true;
            owner.adapter.notifyDataSetChanged();
        } else if (owner.children.size() == 1) {
            owner.children.remove(owner.groupPosition);
            if (owner.childPosition < owner.adapter.children.size()) {
                owner.adapter.children.remove(owner.childPosition);
                owner.adapter.childIds.remove(owner.childPosition);
            } else {
                // A childPosition past the end of children indexes into groups after subtracting
                // children.size(); e.g. 3 children and childPosition 4 removes group 1.
                owner.adapter.groups.remove(owner.childPosition - owner.adapter.children.size());
                owner.adapter.groupIds.remove(owner.childPosition - owner.adapter.children.size());
            }
            Message msg = new Message();
            msg.what = 0;
            owner.adapter.handler.sendMessage(msg);
            FolderEditorSetProgramActivity.pictureChanged = true;
            owner.adapter.notifyDataSetChanged();
        }
    }
}
