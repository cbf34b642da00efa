/*
 * Keeps a receiver for the system broadcast that reports a change of the background data
 * restriction. The receiver is registered in onCreate and removed in onDestroy, and each broadcast
 * is passed to AppStatusUtils.checkOnBackground.
 */
package com.belnonex.mobile_phone.email.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import com.belnonex.mobile_phone.mail.utils.AppStatusUtils;

/**
 * Watches the Data Saver setting while the app runs, and shows or cancels the data-saving
 * notification when it changes.
 */
public class EmailDataSaverService extends Service {
    private final BroadcastReceiver mRestrictBackgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppStatusUtils.checkOnBackground(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter =
                new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED);
        // From Android 13 (TIRAMISU) a receiver can be registered as not exported, so only the
        // system and this app can deliver to it. Older releases lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRestrictBackgroundReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRestrictBackgroundReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service it is recreated, and onCreate registers the receiver
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mRestrictBackgroundReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
