/*
 * Cancels the template rename dialog and removes it as a managed dialog. The next showDialog for
 * dialogId then builds it fresh instead of reusing it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class TemplateRenameCancelListener implements DialogInterface.OnClickListener {
    final TemplateSettingActivity activity;

    TemplateRenameCancelListener(TemplateSettingActivity activity2) {
        this.activity = activity2;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
        this.activity.removeDialog(this.activity.dialogId);
    }
}
