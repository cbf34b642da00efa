/*
 * When the dialog it is attached to is dismissed, finishes the mail detail activity unless its
 * initialization has completed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailDetailDismissListener implements DialogInterface.OnDismissListener {

  final MailDetailActivity activity;

  MailDetailDismissListener(MailDetailActivity mailDetailActivity) {
    this.activity = mailDetailActivity;
  }

  public void onDismiss(DialogInterface dialog) {
    if (!this.activity.isInitComplete && this.activity != null) {
      this.activity.finish();
    }
  }
}
