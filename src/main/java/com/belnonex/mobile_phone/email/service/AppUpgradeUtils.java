/*
 * Raises stored account sync intervals of 5 or 10 minutes to 15 and rebuilds the periodic sync
 * registrations to match. changeSyncIntervals first reads each provider account's address and
 * interval into a map keyed by address. Then, for each email service with an account type, it
 * walks the platform accounts of that type. changeToMinimumSyncInerval queues provider updates and
 * rewrites the map entry, and fixPeriodicSyncs reads the rewritten map, so the order of those two
 * calls matters. Queued updates are applied in one batch, and a notification is shown only when at
 * least one update was queued.
 */
package com.belnonex.mobile_phone.email.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.PeriodicSync;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.belnonex.mobile_phone.email.NotificationController;
import com.belnonex.mobile_phone.emailcommon.provider.EmailContent;
import com.belnonex.mobile_phone.mail.utils.ContentProviderTask;
import com.belnonex.mobile_phone.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that provides app upgrade utility methods
 */
public class AppUpgradeUtils {
    /**
     * Value in minutes that replaces the removed intervals; fixPeriodicSyncs converts it to
     * seconds.
     */
    public static final int SYNC_INTERVAL_MINIMUM = 15;
    /**
     * Intervals in minutes that get raised to the minimum; autoboxed Integers let contains match
     * the Integer values read from the map.
     */
    private static final List SHOULD_REMOVE_SYNC_INTERVALS;

    static {
        List intervals = new ArrayList();
        intervals.add(5);
        intervals.add(10);
        SHOULD_REMOVE_SYNC_INTERVALS = Collections.unmodifiableList(intervals);
    }

    private static final String[] ACCOUNT_SYNC_INTERVAL_PROJECTION = {
            "emailAddress", "syncInterval"
    };
    /**
     * These indexes follow the order of the projection array above.
     */
    private static final int ACCOUNT_SYNC_INTERVAL_ADDRESS_COLUMN = 0;
    private static final int ACCOUNT_SYNC_INTERVAL_INTERVAL_COLUMN = 1;

    /**
     * change the value of minute to 15 of account period sync setting 
     * @param context Context to use with ContentResolver
     */
    public static void changeSyncIntervals(final Context context) {
        // Keys are account email addresses and values are intervals in minutes read from the
        // provider.
        Map syncIntervals = getSyncIntervals(context);
        if (syncIntervals == null || syncIntervals.isEmpty()) {
            LogUtils.i(LogUtils.TAG, "Sync interval is not changed because accounts is not exists.");
            return;
        }

        // Maps provider account URIs to ContentValues, collected across all service types and
        // applied together after the loop.
        Map updateValue = new HashMap();

            final List<EmailServiceUtils.EmailServiceInfo> serviceInfoList = EmailServiceUtils.getServiceInfoList(context); 
            for (EmailServiceUtils.EmailServiceInfo service : serviceInfoList) {
                // A service without an account type has no platform accounts to look up, so it is
                // skipped.
                if (service.accountType == null) continue;
                changeToMinimumSyncInerval(context, service.accountType, syncIntervals, updateValue);
                fixPeriodicSyncs(context, service.accountType, syncIntervals);
            }
            // Example: two accounts at 5 and 30 minutes queue one entry, so one batch update runs
            // and the notification appears; with 30 and 60 nothing is queued and only the log line
            // is written.
            if (!updateValue.isEmpty()) {
                new ContentProviderTask.MultiUpdateTask().run(context.getContentResolver(), updateValue, null, null);
            NotificationController.getInstance(context).showChangeSyncIntervalNotification();
            } else {
            LogUtils.i(LogUtils.TAG, "Sync interval is not changed because not mininum values.");
        }
    }

    private static void changeToMinimumSyncInerval(Context context, final String accountType,
            Map syncIntervals, Map updateValue) {
        AccountManager accountManager = AccountManager.get(context);
        // Platform accounts are matched to provider rows by account name, used as the key into the
        // address-keyed map; an account with no matching row is skipped.
        Account[] accounts = accountManager.getAccountsByType(accountType);
        for (Account account : accounts) {
            ContentValues updateValues = new ContentValues(1);
            Integer val = (Integer) syncIntervals.get(account.name);
            if (val == null) continue;
            
            // Only 5 and 10 qualify; an account at 15 or 30 minutes is left as it is.
            if (SHOULD_REMOVE_SYNC_INTERVALS.contains(val)) {
                com.belnonex.mobile_phone.emailcommon.provider.Account manualUpdateAccount =
                        com.belnonex.mobile_phone.emailcommon.provider.Account.restoreAccountWithAddress(context, account.name);
                updateValues.put("syncInterval", SYNC_INTERVAL_MINIMUM);
                // If no provider account is found for the address, no update is queued, but the
                // map is still rewritten below, so the periodic sync is still registered at 15
                // minutes.
                if (manualUpdateAccount != null && updateValues.size() > 0) {
                    updateValue.put(manualUpdateAccount.getUri(), updateValues);
                    LogUtils.d(LogUtils.TAG, "[%s]'s sync interval is changed [%d]min->[%d]min",
                            account.name, val, SYNC_INTERVAL_MINIMUM);
                }
                // Writing the shared map lets fixPeriodicSyncs register the new period in the same
                // pass.
                syncIntervals.put(account.name, SYNC_INTERVAL_MINIMUM);
            }
        }
    }

    private static void fixPeriodicSyncs(Context context, final String accountType, Map syncIntervals) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(accountType);
        for (Account account : accounts) {
            // Existing periodic syncs for email, calendar and contacts are all removed, even for
            // accounts whose interval did not change.
            removePeriodicSyncs(account, EmailContent.AUTHORITY);
            removePeriodicSyncs(account, "com.android.calendar");
            removePeriodicSyncs(account, "com.android.contacts");

            Integer syncPeriod = (Integer) syncIntervals.get(account.name);
            // A missing or non-positive interval leaves the account with no periodic email sync
            // after the removals above; calendar and contacts syncs are never re-added here.
            int syncInterval = (syncPeriod == null) ? 0 : syncPeriod.intValue();
            // Example: 15 minutes becomes 15 * 60000 / 1000 = 900 seconds as the sync period.
            if (syncInterval > 0) {
                // The period is specified in seconds; our account field is based on minutes
                ContentResolver.addPeriodicSync(account, EmailContent.AUTHORITY, Bundle.EMPTY,
                        (syncInterval * DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
            }
        }
    }

    /**
     * Get all account's sync intervals
     * @param context Context to use with ContentResolver to query
     * @return accounts sync intervals list
     */
    private static Map getSyncIntervals(Context context) {
        // With no cursor, an immutable empty map is returned; the caller returns before any put,
        // so it is never modified.
        Map result = null;
        Cursor cursor = context.getContentResolver().query(
                com.belnonex.mobile_phone.emailcommon.provider.Account.CONTENT_URI,
                ACCOUNT_SYNC_INTERVAL_PROJECTION, null, null, null);
        if (cursor != null) {
            // Capacity is sized from the row count; if two rows share an address, the later row's
            // interval wins.
            result = new HashMap(cursor.getCount());
            try {
                while (cursor.moveToNext()) {
                    result.put(cursor.getString(ACCOUNT_SYNC_INTERVAL_ADDRESS_COLUMN), cursor
                            .getInt(ACCOUNT_SYNC_INTERVAL_INTERVAL_COLUMN));
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }
        } else {
            result = Collections.emptyMap();
        }
        return result;
    }

    private static void removePeriodicSyncs(Account account, String authority) {
        // Each sync is removed by its extras, which identify it among the periodic syncs for the
        // same account and authority.
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, authority);
        for (PeriodicSync sync : syncs) {
            ContentResolver.removePeriodicSync(account, authority, sync.extras);
        }
    }
}
