/*
 * Saves the chosen vibration mode for the activity's account when the dialog button is pressed,
 * then closes the dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;

class ReceivePreferenceClickListener implements DialogInterface.OnClickListener {
    final MailRecievePreferenceActivity activity;

    ReceivePreferenceClickListener(MailRecievePreferenceActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingsStore.setVibrationMode(this.activity.accountId, this.activity.vibrationMode);
        this.activity.getResources().getStringArray(R.array.mail_set_shake_arr);
        // Clearing the field after cancel means a later click does not cancel the same dialog
        // again, and other code can use null to mean no dialog is open.
        if (this.activity.dialog != null) {
            this.activity.dialog.cancel();
            this.activity.dialog = null;
        }
    }
}
