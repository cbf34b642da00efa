/*
 * Reports an account-setting error on behalf of the callback. While the activity is alive it shows
 * the error dialog built from the throwable with 1002. When no dialog can be built, it sends
 * message 103 to the activity's handler instead.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import android.os.Message;
import base.lib.app.core.OAuthHelper;

class ErrorDialogRunnable implements Runnable {

    final AccountSetPreferenceCallback owner;
    final Throwable error;

    ErrorDialogRunnable(AccountSetPreferenceCallback t, Throwable s) {
        owner = t;
        error = s;
    }

    public void run() {
        // A finishing activity gets neither a dialog nor a message.
        if (owner.activity.isFinishing()) {
            return;
        }
        Dialog dialog = OAuthHelper.createErrorDialog(error, owner.activity, 1002);
        if (dialog != null) {
            dialog.setOnDismissListener(new NoOpDismissListener(this));
            dialog.show();
        } else {
            Message msg = new Message();
            msg.what = 103;
            owner.activity.handler.sendMessage(msg);
        }
    }
}
