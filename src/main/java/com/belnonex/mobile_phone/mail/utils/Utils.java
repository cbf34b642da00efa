/*
 * Reports connectivity from the application's active network: true only when that network has
 * NET_CAPABILITY_INTERNET.
 */
package com.belnonex.mobile_phone.mail.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;

/**
 * Shared-mail helpers.
 */
public class Utils {
    /**
     * Whether the active network of this process's application has internet access.
     */
    public static boolean isNetworkCapabilitiesConnected() {
        // Each missing piece along the way (no application instance, connectivity service, active
        // network or capabilities) ends in false instead of an exception.
        Context context = FujitsuMailApp.getInstance();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        // The capability says the network claims internet access, not that any host was reached.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
