package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belnonex.mobile_phone.nxmail.R;

class MailReceiveKeyListener implements android.content.DialogInterface.OnKeyListener
{
    final MailSettingAccountRecieveActivity activity;

    MailReceiveKeyListener(MailSettingAccountRecieveActivity activity
    ,MailSettingAccountReceiveFinishListener finishListener)
    {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int keycode,
            KeyEvent keyevent)
    {
        // On BACK, if the progress dialog is showing, the server check is interrupted;
        // otherwise the screen closes. Every key is consumed and clears serverCheckRunning.
        if (keycode == KeyEvent.KEYCODE_BACK)
            if (activity.progressDialog.isShowing())
            {
                activity.progressDialog.setMessage(activity.getString(R.string.interruptting));
                MailSettingAccountRecieveActivity.cancelServerCheck(activity);
            } else
            {
                activity.finish();
            }
        MailSettingAccountRecieveActivity.serverCheckRunning = false;
        return true;
    }
}
