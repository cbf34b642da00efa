/*
 * Handles the cancel button of a sync progress dialog. If the progress dialog is on screen, its
 * text is changed to an interrupting message. It then asks the mail core to cancel all work
 * through the application context, and a failure there is only printed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.R;

class CancelSyncClickListener implements DialogInterface.OnClickListener
{
  final AccountSetPreferenceActivity activity;

  CancelSyncClickListener(AccountSetPreferenceActivity activity, AccountSetPreferenceCloseListener closeListener)
  {
    this.activity = activity;
  }

  @Override
  public void onClick (DialogInterface dialog, int which)
  {
    // Both checks are needed: a null dialog would throw, and a dialog that is no longer showing is
    // left untouched.
    if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
        this.activity.progressDialog.setMessage(this.activity.getString(R.string.interruptting));
    }
    try
    {
        // Cancellation is requested even when no progress dialog is shown.
        MailCoreFacade.cancelAll2(this.activity.getApplicationContext());
    }
    catch (MailException e)
    {
      e.printStackTrace();
    }
  }
}
