package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.R;

class SendInterruptClickListener implements DialogInterface.OnClickListener {
    final MailSettingAccountSendActivity activity;

    SendInterruptClickListener(final MailSettingAccountSendActivity activity, final SendAccountItemSelectedListener sendAccountItemSelectedListener) {
        this.activity = activity;
    }

    /**
     * The message changes before cancelServerCheck runs, so the still-visible progress dialog shows the
     * interrupting text. The dialog is not dismissed here.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.progressDialog.setMessage(this.activity.getString(R.string.interruptting));
        MailSettingAccountSendActivity.cancelServerCheck(this.activity);
        // Static flag shared by all instances of the activity.
        MailSettingAccountSendActivity.isChecking = false;
    }
}
