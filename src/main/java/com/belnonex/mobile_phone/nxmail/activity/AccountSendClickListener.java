/*
 * Starts a send-server check when the button is tapped: it disables the next button, shows the
 * check dialog, then runs the static check for the activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class AccountSendClickListener implements View.OnClickListener {
    final MailSettingAccountSendActivity activity;

    AccountSendClickListener(MailSettingAccountSendActivity activity, SendAccountItemSelectedListener sendAccountItemSelectedListener) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Disabled first so a tap during the check cannot start a second one.
        this.activity.nextButton.setEnabled(false);
        this.activity.showServerCheckDialog();
        MailSettingAccountSendActivity.startServerCheck(this.activity);
    }
}
