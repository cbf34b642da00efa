/*
 * Click listener that finishes the receive-settings activity it was built with when its view is
 * clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ReceiveSettingFinishListener implements View.OnClickListener {
    final MailSettingAccountRecieveActivity activity;

    ReceiveSettingFinishListener(MailSettingAccountRecieveActivity activity, MailSettingAccountReceiveFinishListener mailSettingAccountReceiveFinishListener) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
