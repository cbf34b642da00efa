/*
 * Receives default-network events from ConnectivityManager and writes them into the shared fields
 * of its NetworkStatusCallbackMonitor. It holds the monitor's lock while doing so, which keeps the
 * monitor's getters consistent. A capability change also notifies the mail service and broadcasts
 * a network-changed intent. A loss clears the state and broadcasts a separate lost intent.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService;

class NetworkStatusCallback extends ConnectivityManager.NetworkCallback {
    final NetworkStatusCallbackMonitor monitor;

    NetworkStatusCallback(NetworkStatusCallbackMonitor networkMonitor) {
        super();
        monitor = networkMonitor;
    }

    @Override
    public void onAvailable(Network network) {
        // Only the connected flag is set here; capabilities arrive separately through
        // onCapabilitiesChanged.
        synchronized (monitor.lock) {
            monitor.connected = true;
            super.onAvailable(network);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        synchronized (monitor.lock) {
            monitor.capabilities = capabilities;
            // The service call and the broadcast both run while the lock is held, so isConnected
            // and getCapabilities block until they return.
            MailService.actionConnectivityChange(monitor.context);
            Intent intent = new Intent();
            intent.setAction("com.belnonex.mobile_phone.nxmail.network_changed");
            monitor.context.sendBroadcast(intent);
            super.onCapabilitiesChanged(network, capabilities);
        }
    }

    @Override
    public void onLost(Network network) {
        synchronized (monitor.lock) {
            monitor.connected = false;
            // Capabilities are cleared too, so getCapabilities returns null after a loss until the
            // next change arrives.
            monitor.capabilities = null;
            Intent intent = new Intent();
            intent.setAction("com.belnonex.mobile_phone.nxmail.network_changed_lost");
            monitor.context.sendBroadcast(intent);
            super.onLost(network);
        }
    }

}
