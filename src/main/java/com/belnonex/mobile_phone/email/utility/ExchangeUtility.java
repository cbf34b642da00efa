/*
 * Reads the e-mail account table and the notification counters, and keeps two boolean flags in the
 * private "UnifiedEmail" preferences file. exchangeAccountExists and startSyncForAllAccount both
 * query Account.CONTENT_URI. The first only checks for any row, on the caller's thread; the second
 * walks every row on a pooled background thread and asks the sync framework for a forced sync of
 * each. The device-admin flag and the policy-dialog flag each have a getter and setter sharing
 * PREFS_NAME, and a getter reads false until its setter first stores true.
 */
package com.belnonex.mobile_phone.email.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belnonex.mobile_phone.email.NotificationController;
import com.belnonex.mobile_phone.emailcommon.provider.Account;
import com.belnonex.mobile_phone.emailcommon.provider.EmailContent;
import com.belnonex.mobile_phone.mail.utils.LogUtils;

public class ExchangeUtility {
    private static String TAG = "ExchangeUtility";

    /**
     * Only the ID column is requested, because a single returned row is enough to answer true. A
     * null cursor or an empty table gives false, and the finally block closes the cursor on the
     * early return as well as on the fall-through.
     */
    public static boolean exchangeAccountExists(Context context) {
        if (Account.CONTENT_URI == null || EmailContent.ID_PROJECTION == null)
            return false;

        Cursor c = null;

        try {
            c = context.getContentResolver()
                    .query(Account.CONTENT_URI, EmailContent.ID_PROJECTION, null, null, null);
            if (c != null) {
                if (c.moveToNext()) {
                    return true;
                }
            }
        } finally {
            if (null != c)
                c.close();
        }
        return false;
    }

    /**
     * The context argument is unused here and in getUnreadMessageCount; both counts come entirely
     * from NotificationController.
     */
    public static int getNewMessageCount(Context context) {
        return NotificationController.getNewArrivalCount();
    }

    public static int getUnreadMessageCount(Context context) {
        return NotificationController.getUnreadCount();
    }

    private static final String PREFS_NAME = "UnifiedEmail";

    private static final String HAS_DEVICE_ADMIN_REMOVED_OK = "hasDeviceAdminRemoveOK";

    private static final String NEED_SHOW_POLICY_UPDATE_DIALOG = "needShowPolicyUpdateDialog";

    public static boolean hasDeviceAdminCheckdOK(Context context) {
        SharedPreferences sharedPrefs = null;
        try {
            // Any failure to open the file reads as false, the
            // same as a key that was never written.
            sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            LogUtils.w(TAG, "hasDeviceAdminRemoveOK:get sharedPrefs failed");
            e.printStackTrace();
            return false;
        }
        // A file that opens but has never had setDeviceAdminCheckOK run on it returns the false
        // default here.
        if (sharedPrefs != null)
            return sharedPrefs.getBoolean(HAS_DEVICE_ADMIN_REMOVED_OK, false);
        else {
            LogUtils.w(TAG, "hasDeviceAdminRemoveOK: sharepres or key null");
            return false;
        }
    }

    public static boolean ifNeedShowPolicyUpdateDialog(Context context) {
        SharedPreferences sharedPrefs = null;
        try {
            sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            LogUtils.w(TAG, "ifNeedShowPolicyUpdateDialog:get sharedPrefs failed");
            e.printStackTrace();
            return false;
        }
        if (sharedPrefs != null)
            return sharedPrefs.getBoolean(NEED_SHOW_POLICY_UPDATE_DIALOG, false);
        else {
            LogUtils.w(TAG, "ifNeedShowPolicyUpdateDialog: sharepres or key null");
            return false;
        }
    }

    /**
     * Unlike the getters, a failure to open the file does not return early: sharedPrefs stays
     * null, so the else branch logs and nothing is written. commit() finishes the disk write
     * before this method returns.
     */
    public static void setDeviceAdminCheckOK(Context context, boolean isOK) {
        SharedPreferences sharedPrefs = null;
        try {
            sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            LogUtils.w(TAG, "setDeviceAdminRemoveOK():get sharedPrefs failed");
            e.printStackTrace();
        }
        if (sharedPrefs != null)
            sharedPrefs.edit().putBoolean(HAS_DEVICE_ADMIN_REMOVED_OK, isOK).commit();
        else
            LogUtils.w(TAG, "setDeviceAdminRemoveOK: sharepres or key null");
    }

    public static void setNeedShowPolicyUpdateDialog(Context context,
            boolean needShowPolicyUpdateDialog) {
        SharedPreferences sharedPrefs = null;
        try {
            sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            LogUtils.w(TAG, "setNeedShowPolicyUpdateDialog():get sharedPrefs failed");
            e.printStackTrace();
        }
        if (sharedPrefs != null)
            sharedPrefs.edit()
                    .putBoolean(NEED_SHOW_POLICY_UPDATE_DIALOG, needShowPolicyUpdateDialog)
                    .commit();
        else
            LogUtils.w(TAG, "setDeviceAdminRemoveOK: sharepres or key null");
    }

    /**
     * Returns at once; the query and the sync requests run later on
     * AsyncTask.THREAD_POOL_EXECUTOR, so the caller cannot tell when, or whether, requests were
     * made. The full CONTENT_PROJECTION is queried because column 2 is read, not just the ID.
     */
    public static void startSyncForAllAccount(final Context context) {
        if (Account.CONTENT_URI == null || EmailContent.ID_PROJECTION == null)
            return;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(Account.CONTENT_URI, Account.CONTENT_PROJECTION, null, null, null);
                    if (c == null)
                        return null;
                    while (c.moveToNext()) {
                        // column 2 holds the account's e-mail address
                        String account = c.getString(2);
                        // A row with no address is skipped; rows after it still get a request.
                        if (account == null || account.isEmpty()) {
                            continue;
                        }
                        // Each address becomes a framework account of the fixed type string below,
                        // and requestSync targets EmailContent.AUTHORITY for that account.
                        android.accounts.Account mAccount = new android.accounts.Account(account, "com.belnonex.mobile_phone.exchange");
                        Bundle extras = new Bundle(2);
                        // "force" asks the sync framework to run despite settings or backoff that
                        // would otherwise delay it; the push-only extra is stored as false.
                        extras.putBoolean("__push_only__", false);
                        extras.putBoolean("force", true);
                        ContentResolver.requestSync(mAccount, EmailContent.AUTHORITY, extras);
                    }
                } finally {
                    if (c != null) c.close();
                }
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
