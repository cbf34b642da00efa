/*
 * Closes SMSDetailActivity when its dialog is dismissed, unless the activity's dialogDismissed
 * flag is already true, in which case the activity stays open.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SmsDetailDismissListener implements DialogInterface.OnDismissListener {
  final SMSDetailActivity activity;

  SmsDetailDismissListener(SMSDetailActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onDismiss(DialogInterface dialog) {
    if (!activity. dialogDismissed) {
      SMSDetailActivity tActivity = activity;
      if (tActivity != null) {
        tActivity.finish();
      }
    }
  }
}
