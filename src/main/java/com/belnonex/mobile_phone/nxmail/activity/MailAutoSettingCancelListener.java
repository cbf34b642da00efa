/*
 * When the dialog it is attached to is cancelled, dismisses the dialog and finishes the
 * auto-setting send activity, so cancelling also leaves the screen.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailAutoSettingCancelListener implements DialogInterface.OnCancelListener
{
    final MailAutoSettingSendActivity activity;
    
    MailAutoSettingCancelListener(MailAutoSettingSendActivity autoSettingSendActivity)
    {
        this.activity = autoSettingSendActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        activity.finish();
    }
}
