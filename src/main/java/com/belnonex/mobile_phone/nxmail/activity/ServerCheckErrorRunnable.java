/*
 * Reports a failed server check on the UI. It shows an OAuth error dialog built from lastError
 * when OAuthHelper can make one, and a short toast otherwise.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import base.lib.app.core.OAuthHelper;

class ServerCheckErrorRunnable implements
                               Runnable {
  private final AccountReceiveCallback owner;
  private final Throwable lastError;

  ServerCheckErrorRunnable(AccountReceiveCallback owner, Throwable lastError) {
    this.owner = owner;
    this.lastError = lastError;
  }

  @Override
  public void run() {
    // A finishing activity gets neither a dialog nor a toast.
    if (owner.activity.isFinishing()) {
      return;
    }
    Dialog dialog = OAuthHelper.createErrorDialog(lastError,
        owner.activity,
        1002);
    // A null result from createErrorDialog means no dialog fits this error, so the toast below is
    // shown instead.
    if (dialog != null) {
      dialog.setOnDismissListener(new OnDialogDismissListener(this));
      dialog.show();
    } else {
      Toast.makeText(owner.activity,
          R.string.server_check_failed_message, Toast.LENGTH_SHORT)
          .show();
    }
  }

}
