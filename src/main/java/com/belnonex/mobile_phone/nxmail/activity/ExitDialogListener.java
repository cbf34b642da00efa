/*
 * On any dialog button, resets the static writer send state to 0 and then finishes the writer
 * activity without further checks.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener
{
  final MailWriterActivity activity;

    ExitDialogListener(MailWriterActivity activity)
    {
      this.activity = activity;
    }

  @Override
  public void onClick (DialogInterface dialog, int which)
  {
    MailWriterActivity.sendState = 0;
    this.activity.finish();
  }
}
