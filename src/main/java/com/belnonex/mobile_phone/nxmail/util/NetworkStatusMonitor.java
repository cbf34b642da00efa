/*
 * Follows the default network by registering a NetworkCallbackAdapter, which writes the connected
 * flag and the latest capabilities under lock; callers read them through isConnected and
 * getCapabilities. start must be called before any update arrives, and stop unregisters the
 * callback.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

public class NetworkStatusMonitor {
	boolean connected = false;
	NetworkCapabilities capabilities = null;

	private Context context;
	final Object lock = new Object();

	public NetworkStatusMonitor(Context context) {
		this.context = context;
	}
	/**
	 * Null until the first capabilities change and after a loss.
	 */
	public NetworkCapabilities getCapabilities() {
		synchronized (lock) {
			return this.capabilities;
		}
	}
	/**
	 * Static, so they are shared by every monitor: only the first start registers, updates go to
	 * that first instance, and stop on any instance unregisters it.
	 */
	private static ConnectivityManager connectivityManager;
	private static NetworkCallbackAdapter networkCallback;
	public void start() {
		if (connectivityManager == null && networkCallback == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkCallback = new NetworkCallbackAdapter(this);
			connectivityManager.registerDefaultNetworkCallback(networkCallback);
		}
	}

	public void stop() {
		if (connectivityManager != null && networkCallback != null) {
			try {
				connectivityManager.unregisterNetworkCallback(networkCallback);
			} catch (IllegalArgumentException e) {
				Log.e("NetworkStatusCallbackMonitorForExchange", "stop() : Failed to unregister callback", e);
			}
			connectivityManager = null;
			networkCallback = null;
		}
	}

	public boolean isConnected() {
		synchronized (lock) {
			return connected;
		}
	}
}
