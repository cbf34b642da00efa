/*
 * Short-lived service that checks the Exchange notification channels when it is created and then
 * stops itself; binding returns null.
 */
package com.belnonex.mobile_phone.email.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belnonex.mobile_phone.mail.utils.NotificationUtils;

public class EmailAppUpdateService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        notificationChannelSet(getApplicationContext());
        // Stops right after the synchronous channel check, so the service does no further work.
        stopSelf();
    }

    private void notificationChannelSet(Context context) {
        NotificationUtils.checkExchangeChannels(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
