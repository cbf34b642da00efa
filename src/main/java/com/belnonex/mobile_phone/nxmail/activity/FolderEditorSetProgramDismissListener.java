package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class FolderEditorSetProgramDismissListener implements DialogInterface.OnDismissListener {
    FolderEditorSetProgramDismissListener(FolderEditorSetProgramActivity folderEditorSetProgramActivity) {
        this.activity = folderEditorSetProgramActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Re-enables the folder icon however the dialog was closed, so it can be tapped again.
        this.activity.folderIconLayout.setEnabled(true);
    }

    final FolderEditorSetProgramActivity activity;
}
