/*
 * Re-enables the register button when the progress dialog is dismissed and clears the shared
 * static dialog reference; with a null button, neither happens.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class AccountCompleteDismissListener implements DialogInterface.OnDismissListener {

  final MailSettingAccountCompleteActivity activity;
  AccountCompleteDismissListener(MailSettingAccountCompleteActivity activity) {
    this.activity =activity;
  }
  @Override
  public void onDismiss(DialogInterface dialog) {
    if (activity.registerButton != null) {
      activity.registerButton.setEnabled(true);
      MailSettingAccountCompleteActivity.progressDialog = null;
    }

  }

}
