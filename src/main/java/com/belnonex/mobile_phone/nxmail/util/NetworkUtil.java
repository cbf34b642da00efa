/*
 * Decides whether the device has usable network connectivity. It checks Wi-Fi, WiMAX and Bluetooth
 * connections first and falls back to the mobile network. The method is synchronized on the class,
 * so concurrent callers run it one at a time.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

public class NetworkUtil {
    public synchronized static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Type 1 is ConnectivityManager.TYPE_WIFI. A connection of type 1, 6 or 7 returns true at
        // once, without looking at the mobile network.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            Log.d("NetworkUtil", "wifi available");
            return true;
        }
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(6);
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.d("NetworkUtil", "wimax available");
            return true;
        }
        NetworkInfo bluetoothInfo = connectivityManager.getNetworkInfo(7);
        if (bluetoothInfo != null && bluetoothInfo.isConnected()) {
            Log.d("NetworkUtil", "bluetooth network available");
            return true;
        }
        networkInfo = connectivityManager.getNetworkInfo(0);
        // These two lines only log. The default -2 shows up in the log when the setting is absent.
        Log.v("NetworkUtil", "data roaming=" + android.provider.Settings.System.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, -2));
        Log.v("NetworkUtil", "global data roaming222=" + android.provider.Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, -2));

        if (networkInfo != null) {
            if (!networkInfo.isConnected()) {
                Log.d("NetworkUtil", "mobile unavailable");
                return false;
            } else {
                // 全球データローミング対応
                if (networkInfo.isRoaming()
                    && android.provider.Settings.System.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 0) == 0
                    && android.provider.Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 0) == 0) {
                    Log.d("NetworkUtil", "Roaming and data roaming is off");
                    return false;
                } else {
                    Log.d("NetworkUtil", "mobile available");
                    return true;
                }
            }
        } else {
            // Having no mobile network info at all also counts as no network.
            Log.d("NetworkUtil", "mobile network is null");
            return false;
        }
    }
}
