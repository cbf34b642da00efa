/*
 * Re-enables the account-complete screen's register button whenever the dialog it listens to is
 * dismissed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class EnableButtonOnDismissListener implements DialogInterface.OnDismissListener {
    final MailSettingAccountCompleteActivity activity;

    EnableButtonOnDismissListener(MailSettingAccountCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null registerButton is skipped.
        if (activity.registerButton != null) {
            activity.registerButton.setEnabled(true);
        }
    }
}
