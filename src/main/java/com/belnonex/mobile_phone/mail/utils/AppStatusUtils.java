/*
 * Decides whether to show or cancel a data-saving notification. It only acts when at least one
 * account of type "com.belnonex.mobile_phone.exchange" exists and the app's own process is running
 * with background or service importance. In that case it reads the system's background data
 * restriction status and passes the result to NotificationController.
 */
package com.belnonex.mobile_phone.mail.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.belnonex.mobile_phone.email.NotificationController;

import java.util.List;

public class AppStatusUtils {
    private static final String PROCESS_NAME_FJNXAIL = "com.belnonex.mobile_phone.nxmail";

    public static void checkOnBackground(Context context) {
        AccountManager am = AccountManager.get(context);
        // An empty array means there are no such accounts, and the method returns without any
        // further checks.
        Account[] a = am.getAccountsByType("com.belnonex.mobile_phone.exchange");

        if (a.length == 0) {
            return;
        } else {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
            boolean fjnxailAliveActive = false;
            for (RunningAppProcessInfo proc : appProcesses) {
                if (proc.processName.equals(PROCESS_NAME_FJNXAIL)) {
                    // A process with foreground or visible importance does not count, so nothing
                    // is shown or cancelled in that case.
                    if (proc.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                            || proc.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                        fjnxailAliveActive = true;
                        break;
                    }
                }
            }

            if (fjnxailAliveActive) {
                ConnectivityManager cm = (ConnectivityManager)context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                int mStatus = cm.getRestrictBackgroundStatus();

                // On an unmetered network the status is forced to -1, which matches none of the
                // restriction constants, so the notification is cancelled below. Example: on
                // unmetered Wi-Fi the status becomes -1, and cancelDataSaverNotification runs.
                if (cm.isActiveNetworkMetered() == false) {
                    Log.i("NetworkUtil", "not Network connecting");
                    mStatus = -1;
                } else {
                    // This switch only logs; it does not change mStatus.
                    switch (mStatus) {
                    case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                        Log.i("NetworkUtil", "ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED");
                        break;
                    case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                        Log.i("NetworkUtil", "ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED");
                        break;
                    case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                        Log.i("NetworkUtil", "ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED");
                        break;
                    default:
                        break;
                    }
                }

                // The notification is shown only when the active network is metered and background
                // restriction is enabled. The whitelisted and disabled statuses cancel it.
                if (mStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                    NotificationController.getInstance(context).showDataSavingNotification();
                } else {
                    NotificationController.getInstance(context).cancelDataSaverNotification();
                }
            }
        }
    }
}
