package com.belnonex.mobile_phone.nxmail.service;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by FujitsuMailApp. Watches the default network and, each time a network becomes
 * available, sends the app's CONNECTIVITY_CHANGE to ReservationReceiver, which hands it to
 * ReservationService so that reserved and resend-pending mail is sent once the network is back.
 */
public class ConnectivityService extends Service {

    private static final String TAG = "ConnectivityService";

    static final String ACTION_CONNECTIVITY_CHANGE =
            "com.belnonex.mobile_phone.nxmail.action.CONNECTIVITY_CHANGE";

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyConnectivityChange();
            }
        };
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    /**
     * Explicit broadcast: implicit broadcasts do not reach receivers declared in the manifest.
     */
    void notifyConnectivityChange() {
        Log.d(TAG, "network available");
        Intent intent = new Intent(ACTION_CONNECTIVITY_CHANGE);
        intent.setClassName(getPackageName(),
                "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
