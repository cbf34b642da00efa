/*
 * Dialog button handler that cancels the dialog it was pressed in; the mail writer activity passed
 * in is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterTemplateTitleCancelListener implements DialogInterface.OnClickListener {

  MailWriterTemplateTitleCancelListener(MailWriterActivity mailWriterActivity) {
  }

  @Override // android.content.DialogInterface.OnClickListener
  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
