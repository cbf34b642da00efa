package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SMSWriterDismissListener implements DialogInterface.OnDismissListener {

  final SMSWriterActivity activity;

  SMSWriterDismissListener(SMSWriterActivity sMSWriterActivity) {
    this.activity = sMSWriterActivity;
  }

  @Override // android.content.DialogInterface.OnDismissListener
  public void onDismiss(DialogInterface dialog) {
    // Dismiss handling lives in the activity, and this only forwards it.
    SMSWriterActivity.handleDismiss(this.activity);
  }
}
