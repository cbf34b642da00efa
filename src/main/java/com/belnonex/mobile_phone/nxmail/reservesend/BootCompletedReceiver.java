/*
 * Forwards boot-completed broadcasts to ReservationService, keeping the intent's action and
 * extras.
 */
package com.belnonex.mobile_phone.nxmail.reservesend;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {
    /**
     * Shared monitor that serializes service starts with stopSelfResult calls made through
     * finishStartingService.
     */
    static final Object lock = new Object();

    public static void beginStartingService(Context context, Intent intent) {
        synchronized (lock) {
            context.startService(intent);
        }
    }

    public static void finishStartingService(Service theService, int startId) {
        synchronized (lock) {
            theService.stopSelfResult(startId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Retargets the received intent to ReservationService so its action and extras reach that
        // service.
        intent.setClass(context, ReservationService.class);
        beginStartingService(context, intent);
    }
}
