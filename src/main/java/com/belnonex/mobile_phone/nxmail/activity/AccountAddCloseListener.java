/*
 * Handles the close action on the account-add screen when clicked. It either finishes that
 * activity or broadcasts the EXIT_APP intent action, depending on two conditions checked at click
 * time.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class AccountAddCloseListener implements View.OnClickListener {

  final AccountAddActivity activity;

  AccountAddCloseListener(AccountAddActivity accountAddActivity) {
    this.activity = accountAddActivity;
  }

  public void onClick(View view) {
    // Either condition alone is enough to close only this screen.
    if (MailUtil.hasExtraFilters() || ExchangeUtility.exchangeAccountExists(this.activity)) {
      this.activity.finish();
    } else {
      this.activity.sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.EXIT_APP"));
    }
  }
}
