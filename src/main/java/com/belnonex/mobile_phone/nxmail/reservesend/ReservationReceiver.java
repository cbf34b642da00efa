/*
 * Forwards reservation broadcasts to ReservationService, with static helpers to start it and to
 * stop it per start id.
 */
package com.belnonex.mobile_phone.nxmail.reservesend;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReservationReceiver extends BroadcastReceiver {

    public static void beginStartingService(Context context, Intent intent) {
        context.startService(intent);
    }

    /**
     * stopSelfResult stops the service only when startId matches its most recent start request.
     */
    public static void finishStartingService(Service theService, int startId) {
        theService.stopSelfResult(startId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, ReservationService.class);
        beginStartingService(context, intent);
    }

}
