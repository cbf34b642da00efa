package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import base.lib.app.core.OAuthHelper;

class ShowErrorDialogRunnable implements Runnable {

    final MailAutoSettingCallback callback;

    ShowErrorDialogRunnable(MailAutoSettingCallback mailautosettingcallback)
    {
        super();
        callback = mailautosettingcallback;
    }

    @Override
    public void run()
    {
        // Once the activity is finishing, no dialog is shown and nothing else runs.
        if(callback.activity.isFinishing())
        {
            return;
        } else
        {
            Dialog dialog = OAuthHelper.createErrorDialog(callback.activity.lastError, callback.activity, 1002);
            // If no dialog can be built for this error code, the check-failed dialog is shown at once
            // (type 1) instead of waiting for a dismiss.
            if(dialog != null)
            {
                dialog.setOnDismissListener(new DismissFinishListener(this));
                dialog.show();
                return;
            } else
            {
                MailAutoSettingActivity.showCheckFailedDialog(callback.activity, 1);
                return;
            }
        }
    }
}
