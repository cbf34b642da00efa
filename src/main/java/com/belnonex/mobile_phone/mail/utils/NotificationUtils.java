package com.belnonex.mobile_phone.mail.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.belnonex.mobile_phone.exchange.Configuration;

/**
 * Notification channels of the shared-mail (Exchange) side.
 */
public class NotificationUtils {
    /** Prefix of the new-mail channel of each Exchange account; the account name follows. */
    public static final String EXCHANGE_CHANNEL_PREFIX = "exchange_";

    /**
     * Makes sure every Exchange account has its new-mail channel. Existing channels keep the
     * settings the user gave them.
     */
    public static void checkExchangeChannels(Context context) {
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Account[] accounts = AccountManager.get(context)
                .getAccountsByType(Configuration.EXCHANGE_ACCOUNT_MANAGER_TYPE);
        for (Account account : accounts) {
            String id = EXCHANGE_CHANNEL_PREFIX + account.name;
            if (nm.getNotificationChannel(id) == null) {
                nm.createNotificationChannel(new NotificationChannel(id, account.name,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
