/*
 * Sets up one receiver per process that removes the send-error notification posted under
 * NotificationController.NOTIFICATION_ID_SEND_ERROR whenever CANCEL_SEND_ERROR_NOTIFICATION is
 * broadcast.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.belnonex.mobile_phone.email.NotificationController;

/**
 * Helpers for the send-error notification.
 */
public class MessagingErrorUtil {
    private static BroadcastReceiver sCancelSendErrorReceiver;

    /**
     * Registers, once per process, the receiver that cancels the send-error notification when
     * SendErrorBroadcastReceiver.CANCEL_SEND_ERROR_NOTIFICATION is broadcast.
     */
    public static synchronized void registerCancelSendErrorNotificationReceiver(Context context) {
        // The static field doubles as the registered-once flag; because the method is
        // synchronized, concurrent first calls register only one receiver.
        if (sCancelSendErrorReceiver != null) {
            return;
        }
        sCancelSendErrorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NotificationManager nm = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(NotificationController.NOTIFICATION_ID_SEND_ERROR);
            }
        };
        IntentFilter filter =
                new IntentFilter(SendErrorBroadcastReceiver.CANCEL_SEND_ERROR_NOTIFICATION);
        // Registered on the application context, so the registration is not bound to the lifetime
        // of the calling activity or service.
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the not-exported flag keeps broadcasts from other apps out; earlier
            // versions take no such parameter.
            app.registerReceiver(sCancelSendErrorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(sCancelSendErrorReceiver, filter);
        }
    }
}
