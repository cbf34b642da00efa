/*
 * Starts a server check from the receive settings screen. It disables the OK button, sets the
 * static running flag, and shows a cancellable spinner dialog wired to interrupt and key
 * listeners, then calls startServerCheck.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;


import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;

class ServerCheckClickListener implements android.view.View.OnClickListener
{
    public void onClick(View view)
    {
        activity.settingOkButton.setEnabled(false);
        // The running flag is static, so it is shared by every instance of the receive settings
        // activity.
        MailSettingAccountRecieveActivity.serverCheckRunning = true;
        activity.progressDialog = new ProgressDialog(activity,
                R.style.alertDialogstyle);
        activity.progressDialog.setMessage(activity
                .getString(R.string.mail_server_check));
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable lets Back close the dialog, while setCanceledOnTouchOutside(false) below
        // keeps taps outside it from doing so.
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setButton(
                activity.getString(R.string.cancel_action_button_caption),
                new InterruptReceiveClickListener(activity, null));
        activity.progressDialog.setOnKeyListener(new MailReceiveKeyListener(
                activity, null));
        activity.progressDialog.show();
        activity.progressDialog
                .setCanceledOnTouchOutside(false);
        // The dismiss listener is attached last, just before startServerCheck. The constructor's
        // finish listener argument is not stored.
        activity.progressDialog.setOnDismissListener(new MailSettingAccountRecieveDismissListener(this));
        MailSettingAccountRecieveActivity.startServerCheck(activity);
    }
    
    final MailSettingAccountRecieveActivity activity;
    
    ServerCheckClickListener(MailSettingAccountRecieveActivity mailsettingaccountrecieveactivity,
            MailSettingAccountReceiveFinishListener mailsettingaccountreceivefinishlistener)
    {
        activity = mailsettingaccountrecieveactivity;
    }
}
