package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class AccountSetDismissListener implements
    android.content.DialogInterface.OnDismissListener {
  private final AccountSetPreferenceActivity activity;

  AccountSetDismissListener(AccountSetPreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Whenever the colour dialog closes, by any means, the light preview ends.
    AccountSetPreferenceActivity.cancelIlluminationNotification(activity);
  }
}
