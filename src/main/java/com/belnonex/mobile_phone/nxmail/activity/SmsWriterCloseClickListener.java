package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Closes the SMS writer on a dialog click; which button was pressed is ignored.
 */
class SmsWriterCloseClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The folder grid is started only when returnToFolders is set, and always before this
        // activity finishes.
        if (this.activity.openedFromFolders) {
            Intent intent = FoldersNavigationGridViewActivity.createIntent(this.activity);
            this.activity.startActivity(intent);
        }
        this.activity.finish();
    }

    final SMSWriterActivity activity;

    SmsWriterCloseClickListener(SMSWriterActivity smsWriterActivity) {
        this.activity = smsWriterActivity;
    }
}
