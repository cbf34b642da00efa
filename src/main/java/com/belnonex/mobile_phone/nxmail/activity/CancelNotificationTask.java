/*
 * Timer task that, when it fires, logs and then cancels the mail notifications under the shared
 * mail notification id, using the mail list activity as context.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.util.Log;

import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.util.TimerTask;

class CancelNotificationTask extends TimerTask {
    final MailListActivity activity;

    CancelNotificationTask(final MailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.v("MailListActivity", "cancel_update_notification");
        NotificationCommonUtils.cancelAllNotifications(this.activity, MailConstants.mailNotificationId);
    }
}
