/*
 * Handles the SMS writer's close button.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

class SmsWriterCloseListener implements View.OnClickListener {
    final SMSWriterActivity activity;

    SmsWriterCloseListener(SMSWriterActivity sMSWriterActivity) {
        this.activity = sMSWriterActivity;
    }

    @Override
    public void onClick(View view) {
        // If a contact was picked, the cancel confirmation is shown and the screen stays open.
        // Otherwise the folder grid is started first when the writer was opened from folders, and
        // then the writer finishes.
        if (this.activity.hasContactPicked) {
            this.activity.showCancelDialog();
            return;
        }
        if (this.activity.openedFromFolders) {
            Intent intent = FoldersNavigationGridViewActivity.createIntent(this.activity);
            this.activity.startActivity(intent);
        }
        this.activity.finish();
    }
}
