/*
 * Handles a dialog button press by asking the mail core to interrupt all running operations. If
 * the activity's progress dialog is on screen, its message first switches to the interrupting
 * text, so the user sees the request while cancellation proceeds. A MailException from cancelAll
 * is only printed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.R;

class AccountSetCancelListener implements
    android.content.DialogInterface.OnClickListener {
  private final AccountSetPreferenceActivity activity;

  AccountSetCancelListener(
      AccountSetPreferenceActivity activity, AccountSetPreferenceCloseListener closeListener) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // cancel dialog's message change
    if (activity.progressDialog != null) {
      // Both checks are needed: the field is null until a progress dialog exists, and a dialog
      // that is not showing is left as it is.
      if (activity.progressDialog.isShowing()) {
        activity.progressDialog
            .setMessage(activity
                .getString(R.string.interruptting));
      }
    }
    // 中断を要求する
    try {
      MailCoreFacade
          .cancelAll(activity.getApplicationContext());
    } catch (MailException e) {
      e.printStackTrace();
    }
  }

}
