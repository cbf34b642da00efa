/*
 * Copies the default-network events into the monitor's shared fields. Each update is made under
 * the monitor's lock, so isConnected and getCapabilities never read a half-finished change.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {
    final NetworkStatusMonitor monitor;

    NetworkCallbackAdapter(NetworkStatusMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        // Availability sets only the connected flag; capabilities stay as they were until
        // onCapabilitiesChanged arrives.
        synchronized (monitor.lock) {
            this.monitor.connected = true;
            super.onAvailable(network);
        }
    }

    @Override
    public void onLost(Network network) {
        synchronized (monitor.lock) {
            this.monitor.connected = false;
            // A lost network also clears the capabilities, so readers see null until the next
            // change.
            this.monitor.capabilities = null;
            super.onLost(network);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        synchronized (monitor.lock) {
            this.monitor.capabilities = networkCapabilities;
            super.onCapabilitiesChanged(network, networkCapabilities);
        }
    }
}
