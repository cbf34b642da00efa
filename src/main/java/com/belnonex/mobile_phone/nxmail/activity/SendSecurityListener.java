/*
 * Updates the send-settings form when the security checkbox changes. It sets the port and enables
 * or disables three fields together: confirm type, account name and password. The second
 * constructor argument is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.CompoundButton;

class SendSecurityListener implements CompoundButton.OnCheckedChangeListener {
    final MailSettingAccountSendActivity activity;

    SendSecurityListener(MailSettingAccountSendActivity mailSettingAccountSendActivity, SendAccountItemSelectedListener sendAccountItemSelectedListener) {
        this.activity = mailSettingAccountSendActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // With the protection spinner at position 1, the port is set to 465 whatever the checkbox
        // state, and the checkbox only controls the three fields.
        if (this.activity.protectConnectSpinner.getSelectedItemPosition() == 1) {
            this.activity.portEditText.setText("465");
            if (isChecked) {
                this.activity.confirmTypeSpinner.setEnabled(true);
                this.activity.accountNameEditText.setEnabled(true);
                this.activity.passwordEditText.setEnabled(true);
            } else {
                this.activity.confirmTypeSpinner.setEnabled(false);
                this.activity.accountNameEditText.setEnabled(false);
                this.activity.passwordEditText.setEnabled(false);
            }
        } else if (isChecked) {
            this.activity.portEditText.setText("587");
            this.activity.confirmTypeSpinner.setEnabled(true);
            this.activity.accountNameEditText.setEnabled(true);
            this.activity.passwordEditText.setEnabled(true);
        } else {
            this.activity.portEditText.setText("25");
            this.activity.confirmTypeSpinner.setEnabled(false);
            this.activity.accountNameEditText.setEnabled(false);
            this.activity.passwordEditText.setEnabled(false);
        }
    }
}
