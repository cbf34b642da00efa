package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;

class DismissResetListener implements DialogInterface.OnDismissListener {
    DismissResetListener(final FolderConditionDeleteListener owner) {
        super();
        this.owner = owner;
    }

    final FolderConditionDeleteListener owner;

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // onDismiss runs however the dialog closes, so the delete button always becomes clickable
        // again.
        owner.holder.actionButton.setClickable(true);
    }
}
