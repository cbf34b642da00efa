/*
 * When the dialog is cancelled it is dismissed, and the auto setting activity that owns it is
 * finished as well.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DialogCancelFinishListener implements DialogInterface.OnCancelListener {
    final MailAutoSettingActivity activity;

    DialogCancelFinishListener(final MailAutoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
        this.activity.finish();
    }

}
