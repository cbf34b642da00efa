/*
 * Timer task that, when it fires on the Timer's thread, cancels notification 2 through
 * cancelNotificationWithoutRingVibrate2, using the context given at construction.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;

import java.util.TimerTask;

final class FailedSendCheckTask extends TimerTask
{

    final Context context;

    FailedSendCheckTask(Context context)
    {
        this.context = context;
    }

    public void run()
    {
        NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 2);
    }
}
