/*
 * Tears down MailSettingAccountCompleteActivity's shared static progress dialog, then calls
 * finishAndNavigate and sends what 2 to the activity's handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

class DismissProgressRunnable implements Runnable {
    final MailSettingAccountSyncCallback parent;

    DismissProgressRunnable(MailSettingAccountSyncCallback parent) {
        this.parent = parent;
    }

    public void run() {
        if (MailSettingAccountCompleteActivity.progressDialog != null) {
            // dismiss is called only while the dialog still has an owner activity, but the static
            // reference is cleared either way.
            if (MailSettingAccountCompleteActivity.progressDialog.getOwnerActivity() != null) {
                MailSettingAccountCompleteActivity.progressDialog.dismiss();
            }
            MailSettingAccountCompleteActivity.progressDialog = null;
        }
        this.parent.activity.finishAndNavigate();
        Message msg = new Message();
        msg.what = 2;
        this.parent.activity.handler.sendMessage(msg);
    }
}
