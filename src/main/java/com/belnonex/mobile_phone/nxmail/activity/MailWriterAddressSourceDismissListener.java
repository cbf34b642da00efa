/*
 * When a dialog it listens to is dismissed, calls the mail writer activity's static
 * showSoftInputInMultiWindow helper with that activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterAddressSourceDismissListener implements DialogInterface.OnDismissListener {

  final MailWriterActivity activity;

  MailWriterAddressSourceDismissListener(MailWriterActivity mailWriterActivity) {
    this.activity = mailWriterActivity;
  }

  @Override // android.content.DialogInterface.OnDismissListener
  public void onDismiss(DialogInterface dialog) {
    MailWriterActivity.showSoftInputInMultiWindow(this.activity);
  }
}
