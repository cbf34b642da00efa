/*
 * Re-enables the account receive screen's next button and clears the static serverCheckRunning
 * flag whenever the server check dialog is dismissed, however it is closed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class AccountReceiveDismissListener implements DialogInterface.OnDismissListener {
    final MailSettingAccountRecieveActivity activity;

    AccountReceiveDismissListener(MailSettingAccountRecieveActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.nextButton.setEnabled(true);
        MailSettingAccountRecieveActivity.serverCheckRunning = false;
    }
}
