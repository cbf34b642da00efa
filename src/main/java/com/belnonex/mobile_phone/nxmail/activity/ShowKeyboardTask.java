/*
 * Timer task that toggles the soft keyboard for the mark-set activity through the input method
 * service when the timer fires.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask
{
  final MailMarkSetActivity activity;

    ShowKeyboardTask(MailMarkSetActivity activity)
    {
      this.activity = activity;
    }

  @Override
  public void run()
  {
    InputMethodManager inputMgr = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // This toggles rather than shows: a hidden keyboard is shown, and one already visible is
    // hidden, unless it was shown with SHOW_ALWAYS.
    inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
