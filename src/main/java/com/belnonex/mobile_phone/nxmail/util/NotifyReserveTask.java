/*
 * Timer task that cancels notification 1 through NotificationCommonUtils.cancelNotification2, then
 * resets the shared static vibrating flag to false, in that order.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;

import java.util.TimerTask;

final class NotifyReserveTask extends TimerTask
{

    final Context context;

    NotifyReserveTask(Context context)
    {
        this.context = context;
    }

    public void run()
    {
        NotificationCommonUtils.cancelNotification2(context, 1);
        NotificationCommonUtils.vibrating = false;
    }
}
