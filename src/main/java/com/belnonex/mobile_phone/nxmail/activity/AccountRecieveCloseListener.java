/*
 * Click listener that finishes the MailSettingAccountRecieveActivity it holds when its view is
 * clicked; the second constructor argument is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class AccountRecieveCloseListener implements View.OnClickListener
{
    final MailSettingAccountRecieveActivity activity;
    
    AccountRecieveCloseListener(final MailSettingAccountRecieveActivity activity, final MailSettingAccountReceiveFinishListener mailSettingAccountReceiveFinishListener) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.finish();
    }
}
