package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.view.View;

class MailSettingAccountDocomoConfirmClickListener implements DialogInterface.OnClickListener {
    MailSettingAccountDocomoConfirmClickListener(MailSettingAccountCompleteActivity mailSettingAccountCompleteActivity, View view) {
        this.activity = mailSettingAccountCompleteActivity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The register button is disabled before the completion handler runs, so it cannot be
        // pressed again meanwhile.
        activity.registerButton.setEnabled(false);
        activity.btnCompOnClick(this.view);
    }

    final MailSettingAccountCompleteActivity activity;
    final View view;
}
