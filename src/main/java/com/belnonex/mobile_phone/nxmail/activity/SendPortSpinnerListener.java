/*
 * Sets the send-port field from the spinner position. With OAuth2, position 0 gives 465 and any
 * other position gives 587. Without it, position 1 gives 465, and any other position gives 587
 * when the secure box is checked, or 25 when it is not.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class SendPortSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final MailSettingAccountSendActivity activity;

    /**
     * The second argument is accepted but not stored.
     */
    SendPortSpinnerListener(MailSettingAccountSendActivity mailsettingaccountsendactivity, SendAccountItemSelectedListener sendaccountitemselectedlistener) {
        activity = mailsettingaccountsendactivity;
    }
    
    public void onItemSelected(AdapterView adapterview, View view, int pos, long id) {
        if (activity.isOAuth2) {
            if (pos == 0) {
                activity.portEditText.setText("465");
            } else {
                activity.portEditText.setText("587");
            }
        } else if (pos == 1) {
            activity.portEditText.setText("465");
        } else if (activity.sendSecureCheckBox.isChecked()) {
            activity.portEditText.setText("587");
        } else {
            activity.portEditText.setText("25");
        }
    }
    
    public void onNothingSelected(AdapterView adapterview) {
    }
}
