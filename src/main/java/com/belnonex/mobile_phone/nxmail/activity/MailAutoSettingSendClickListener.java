package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * Dialog handler after automatic send settings: either goes on to manual send-server setup or just
 * closes.
 */
class MailAutoSettingSendClickListener implements DialogInterface.OnClickListener {
    MailAutoSettingSendClickListener(MailAutoSettingSendActivity mailAutoSettingSendActivity) {
        this.activity = mailAutoSettingSendActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Manual setup is skipped for either special account type and when outgoingAuthentication
        // is 4. In those cases the screen only finishes.
        if (!this.activity.isAddKttingAccount && !this.activity.isAddDocomo && this.activity.outgoingAuthentication != 4) {
            Intent intent = new Intent();
            // The add-account action is copied onto the new intent so the next screen receives it
            // as well.
            if (MailUtil.isAddAccountIntent(this.activity.getIntent())) {
                intent.setAction(this.activity.getIntent().getAction());
            }
            intent.setClass(this.activity, MailSettingAccountSendActivity.class);
            intent.putExtra("MailAddress", this.activity.mailAddress);
            intent.putExtra("Password", this.activity.password);
            intent.putExtra("Protocol", this.activity.protocol);
            intent.putExtra("ACTIVITY_NAME_KEY", MailAutoSettingSendActivity.class.getSimpleName());
            // Keys are spelled exactly as the reading side expects, including "Recive". The same
            // password goes under both "Password" and "RecivePassword".
            intent.putExtra("ReciveAccount", this.activity.accountName);
            intent.putExtra("RecivePassword", this.activity.password);
            intent.putExtra("ReciveServerName", this.activity.receiveServerName);
            intent.putExtra("ReciveSecurity", this.activity.receiveSecurity);
            intent.putExtra("RecivePort", this.activity.receivePort);
            intent.putExtra("DeleteReciveMail", false);
            intent.putExtra("ReceiveAuthType", this.activity.receiveAuthentication);
            intent.putExtra("Prefix", this.activity.getResources().getString(R.string.mailautosettingsend_null));
            // The next screen is started before this one finishes.
            this.activity.startActivity(intent);
            this.activity.finish();
            return;
        }
        this.activity.finish();
    }

    final MailAutoSettingSendActivity activity;
}
