/*
 * Tracks whether the device has a default network and what it can do. It does this by registering
 * a NetworkStatusCallback, which writes the connected and capabilities fields under lock. start
 * registers the callback once and stop unregisters it; the getters read the last values the
 * callback stored.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

public class NetworkStatusCallbackMonitor {
    /**
     * These are static, so registration is shared by every instance. While one instance's callback
     * is registered, start on any other instance does nothing, and stop on any instance removes
     * it.
     */
    private static ConnectivityManager connectivityManager;
    private static NetworkStatusCallback networkCallback;
    Context context = null;
    /**
     * Written on the callback's thread and read through the getters, both under lock; it stays
     * false until the first onAvailable.
     */
    boolean connected = false;
    NetworkCapabilities capabilities = null;
    final Object lock = new Object();

    public NetworkStatusCallbackMonitor(Context context) {
        this.context = context;
    }

    public void start() {
        if (connectivityManager != null || networkCallback != null) {
            return;
        } else {
            connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = new NetworkStatusCallback(this);
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
            return;
        }
    }

    public void stop() {
        if (connectivityManager == null || networkCallback == null) {
            return;
        } else {
            try {
                // Unregistering a callback the manager does not know throws
                // IllegalArgumentException. The exception is logged and the static fields are
                // still cleared, so a later start can register again.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            catch (IllegalArgumentException e) {
                Log.e("NetworkStatusCallbackMonitor", "stop() : Failed to unregister callback", e);
            }
            connectivityManager = null;
            networkCallback = null;
            return;
        }
    }

    public NetworkCapabilities getCapabilities() {
        synchronized (lock) {
            return capabilities;
        }
    }

    public boolean isConnected() {
        synchronized (lock) {
            return connected;
        }
    }
}
