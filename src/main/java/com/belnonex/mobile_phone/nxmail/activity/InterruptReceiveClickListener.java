/*
 * Interrupts a running server check from a dialog button: it updates the progress message, cancels
 * the check and clears the shared running flag.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.R;

class InterruptReceiveClickListener implements DialogInterface.OnClickListener {

    final MailSettingAccountRecieveActivity activity;

    InterruptReceiveClickListener(MailSettingAccountRecieveActivity activity, MailSettingAccountReceiveFinishListener listener) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress text changes before the interrupt call. serverCheckRunning is cleared only
        // after cancelServerCheck returns.
        activity.progressDialog.setMessage(activity.getString(R.string.interruptting));
        MailSettingAccountRecieveActivity.cancelServerCheck(activity);
        // The flag is static, so clearing it here clears it for every instance of the receive
        // activity.
        MailSettingAccountRecieveActivity.serverCheckRunning = false;
    }
}
