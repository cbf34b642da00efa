/*
 * Dismisses a dialog when it is cancelled, printing and swallowing any exception from dismiss; the
 * activity passed to the constructor is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    DialogCancelListener(MailSettingAccountSendActivity mailSettingAccountSendActivity) {
    }

    public void onCancel(DialogInterface dialogInterface) {
        try {
            dialogInterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
