/*
 * When the server-check dialog is dismissed, this re-enables the settings OK button on the owning
 * listener's activity and clears serverCheckRunning.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailSettingAccountRecieveDismissListener implements DialogInterface.OnDismissListener {
    final ServerCheckClickListener owner;

    MailSettingAccountRecieveDismissListener(ServerCheckClickListener serverCheckClickListener) {
        this.owner = serverCheckClickListener;
    }

    public void onDismiss(DialogInterface dialog) {
        this.owner.activity.settingOkButton.setEnabled(true);
        // The flag is static, so every instance of the activity shares it.
        MailSettingAccountRecieveActivity.serverCheckRunning = false;
    }
}
