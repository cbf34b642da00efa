/*
 * Dialog click listener bound to a history activity when it is constructed; each click is passed
 * on to that activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class HistoryDialogListener implements DialogInterface.OnClickListener
{
  final MailHistoryActivity activity;

  HistoryDialogListener(MailHistoryActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Every button calls initHistory; which is ignored.
   */
  @Override
  public void onClick (DialogInterface dialog, int which)
  {
    this.activity.initHistory();
  }
}
