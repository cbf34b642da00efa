package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;

class MailSettingAccountSendClickListener implements View.OnClickListener {
    MailSettingAccountSendClickListener(MailSettingAccountSendActivity mailSettingAccountSendActivity, SendAccountItemSelectedListener sendAccountItemSelectedListener) {
        this.activity = mailSettingAccountSendActivity;
    }

    @Override
    public void onClick(View view) {
        activity.okButton.setEnabled(false);
        // isChecking is static, so it is shared by all instances rather than held per screen.
        MailSettingAccountSendActivity.isChecking = true;
        this.activity.progressDialog = new ProgressDialog(this.activity, R.style.alertDialogstyle);
        this.activity.progressDialog.setMessage(this.activity.getString(R.string.mail_server_check));
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog can be cancelled by its button or by a key, but not by a touch outside it.
        this.activity.progressDialog.setCancelable(true);
        this.activity.progressDialog.setButton(this.activity.getString(R.string.cancel_action_button_caption), new SendInterruptClickListener(this.activity, null));
        this.activity.progressDialog.setOnKeyListener(new AccountSendKeyListener(this.activity, null));
        this.activity.progressDialog.show();
        this.activity.progressDialog.setCanceledOnTouchOutside(false);
        this.activity.progressDialog.setOnDismissListener(new SendSettingOkCheckDismissListener(this));
        // The check starts only after the dialog is shown and its dismiss listener is attached.
        MailSettingAccountSendActivity.startServerCheck(this.activity);
    }

    final MailSettingAccountSendActivity activity;
}
