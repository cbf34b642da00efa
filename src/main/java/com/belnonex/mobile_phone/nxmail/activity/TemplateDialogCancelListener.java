/*
 * Handles a template dialog button by cancelling the dialog and then calling removeDialog with the
 * activity's dialogId, so the next showDialog for that id builds a new one.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class TemplateDialogCancelListener implements DialogInterface.OnClickListener {
    private final TemplateSettingActivity activity;

    TemplateDialogCancelListener(final TemplateSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.removeDialog(this.activity.dialogId);
    }
}
