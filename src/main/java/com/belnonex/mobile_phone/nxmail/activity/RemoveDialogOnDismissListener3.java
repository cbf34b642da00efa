/*
 * On dismiss, calls removeDialog with the id it was built with, so the activity builds that
 * managed dialog anew the next time it is shown.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class RemoveDialogOnDismissListener3 implements DialogInterface.OnDismissListener {
    final MailRecievePreferenceActivity activity;
    final int dialogId;

    RemoveDialogOnDismissListener3(MailRecievePreferenceActivity activity, int i) {
        this.activity = activity;
        this.dialogId = i;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.removeDialog(this.dialogId);
    }
}
