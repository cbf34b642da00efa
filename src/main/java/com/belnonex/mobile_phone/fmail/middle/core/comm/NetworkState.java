package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Network state for the mail core: the codes the communication code compares against.
 */
public class NetworkState {

    /**
     * @return -1: no connectivity service, 0: connected, 1: flight mode, 2: not connected
     */
    public static int getNetworkState(Context context) {
        int ret = -1;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            ret = isNetworkConnected(context) ? 0 : 2;
        }
        // Flight mode reports 1 even while a network is still up.
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            ret = 1;
        }
        return ret;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isRoaming(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.isNetworkRoaming();
    }
}
