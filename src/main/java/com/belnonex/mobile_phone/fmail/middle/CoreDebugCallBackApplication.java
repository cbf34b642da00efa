/*
 * Base Application that exposes the process-wide network capabilities through a static monitor
 * and, once onCreate runs, keeps a weak reference to the running instance.
 */
package com.belnonex.mobile_phone.fmail.middle;

import android.app.Application;
import android.net.NetworkCapabilities;

import com.belnonex.mobile_phone.fmail.middle.core.charset.NetworkStatusCallbackMonitor;

import java.lang.ref.WeakReference;

public abstract class CoreDebugCallBackApplication extends Application {

    public static NetworkStatusCallbackMonitor networkMonitor;
    private static WeakReference applicationReference;

    public static void logCode(MessageCodes mc) {

    }

    public static void logMessage(String message) {

    }

    /**
     * Returns null when no monitor has been assigned or when the monitor reports no connection, so
     * callers must handle null.
     */
    public static NetworkCapabilities getNetworkCapabilities() {
        if (networkMonitor != null && networkMonitor.isConnected()) {
            return networkMonitor.getCapabilities();
        }
        return null;
    }

    public void onCreate() {
        super.onCreate();
        applicationReference = new WeakReference(this);
    }
}
