/*
 * Click handler that closes the send-account settings activity it was built with by calling
 * finish, whatever view was clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class AccountSendCloseListener implements View.OnClickListener {

  final MailSettingAccountSendActivity activity;

  AccountSendCloseListener(MailSettingAccountSendActivity mailSettingAccountSendActivity) {
    this.activity = mailSettingAccountSendActivity;
  }

  public void onClick(View view) {
    this.activity.finish();
  }
}
