/*
 * Shows the error dialog built from the activity's pending error after an auto-setting check
 * fails, unless the activity is already finishing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import base.lib.app.core.OAuthHelper;

class AutoSettingDialogRunnable implements Runnable {
    final MailAutoSettingSendCallback callback;

    AutoSettingDialogRunnable(MailAutoSettingSendCallback mailAutoSettingSendCallback) {
        this.callback = mailAutoSettingSendCallback;
    }

    @Override
    public void run() {
        if (!this.callback.activity.isFinishing()) {
            // Request code 1002 is passed to the helper. A dialog that comes back gets a dismiss
            // listener before it is shown. When no dialog comes back, the activity's check-failed
            // dialog is shown instead, with argument 1.
            Dialog dialog = OAuthHelper.createErrorDialog(this.callback.activity.pendingError, this.callback.activity, 1002);
            if (dialog != null) {
                dialog.setOnDismissListener(new FinishOnDismissListener(this));
                dialog.show();
            } else {
                MailAutoSettingSendActivity.showCheckFailedDialog(this.callback.activity, 1);
            }
        }
    }
}
