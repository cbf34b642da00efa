package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListDialogClickListener implements DialogInterface.OnClickListener {
    MailListDialogClickListener(MailListActivity mailListActivity) {
        this.activity = mailListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // isAnimating is cleared before onDialogDismissed runs, for any button.
        this.activity.isAnimating = false;
        MailListActivity.onDialogDismissed(activity);
    }

    final MailListActivity activity;
}
