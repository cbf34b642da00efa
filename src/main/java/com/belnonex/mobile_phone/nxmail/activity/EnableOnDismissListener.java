/*
 * Re-enables the activity's OK menu item whenever the attached dialog is dismissed, whether by a
 * button, by cancel or from code.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class EnableOnDismissListener implements DialogInterface.OnDismissListener {
    final FolderEditorSetProgramActivity activity;

    EnableOnDismissListener(FolderEditorSetProgramActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.okMenuItem.setEnabled(true);
    }
}
