/*
 * Dialog listener that forwards the clicked item index to handleDialogChoice on the activity held
 * by its parent BackupTypeDialogListener.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class TemplateSettingClickListener implements DialogInterface.OnClickListener {
    final BackupTypeDialogListener parent;

    TemplateSettingClickListener(BackupTypeDialogListener parent) {
        this.parent = parent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.parent.activity.handleDialogChoice(which);
    }
}
