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
    // Whenever this dialog closes, by any means, the settings dialog is shown again.
    activity.showSetDialog();
  }
}
