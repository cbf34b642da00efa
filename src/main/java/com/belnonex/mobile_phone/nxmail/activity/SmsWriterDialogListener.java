/*
 * Dialog click listener whose constructor and onClick do nothing, so a click changes nothing in
 * the SMS writer.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SmsWriterDialogListener implements DialogInterface.OnClickListener
{
  SmsWriterDialogListener(SMSWriterActivity activity)
  {
  }

  @Override
  public void onClick (DialogInterface dialog, int which)
  {
  }
}
