/*
 * A TimerTask that, when its timer fires, cancels the notification with the stored ID through
 * NotificationCommonUtils.cancelNotification2, using the context captured at construction.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;

import java.util.TimerTask;

final class CancelNotificationTask extends TimerTask {
    final Context context;
    final int notificationId;

    CancelNotificationTask(Context context, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        NotificationCommonUtils.cancelNotification2(this.context, this.notificationId);
    }
}
