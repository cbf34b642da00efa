/*
 * Dialog button handler that only turns the program editor's OK menu item back on, so the user can
 * press OK again after this dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class FolderEditorProgramDismissClickListener implements DialogInterface.OnClickListener {
    final FolderEditorSetProgramActivity activity;

    FolderEditorProgramDismissClickListener(final FolderEditorSetProgramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.okMenuItem.setEnabled(true);
    }
}
