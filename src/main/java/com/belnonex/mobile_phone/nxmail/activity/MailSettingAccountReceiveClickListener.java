package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailSettingAccountReceiveClickListener implements View.OnClickListener {
    MailSettingAccountReceiveClickListener(MailSettingAccountRecieveActivity mailSettingAccountRecieveActivity, MailSettingAccountReceiveFinishListener mailSettingAccountReceiveFinishListener) {
        this.activity = mailSettingAccountRecieveActivity;
    }

    @Override
    public void onClick(View view) {
        // Next is disabled and the check dialog is shown before the receive check starts, so the
        // dialog is up while it runs.
        activity.nextButton.setEnabled(false);
        activity.showServerCheckDialog();
        MailSettingAccountRecieveActivity.startServerCheck(this.activity);
    }

    final MailSettingAccountRecieveActivity activity;
}
