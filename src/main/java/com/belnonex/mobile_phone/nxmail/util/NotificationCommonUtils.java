/*
 * Shared static helpers for mail notifications: posting and cancelling them, counting undelivered
 * mail-detail rows, checking process and call state, caching per-account new-mail counts, and
 * choosing the ringtone. Several synchronized methods only forward to MailNotificationUtils, so
 * those calls are serialized on the class lock. State lives in public static fields that are read
 * and written from elsewhere, such as accountCounts, which refreshAccountCounts replaces as a
 * whole. Delayed cancellation runs on a Timer created per call, which calls cancelNotification2
 * through CancelNotificationTask.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.drm.DrmManagerClient;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationCommonUtils {
    /**
     * Maps an account ID (boxed long) to its NotificationCount. It stays null until
     * refreshAccountCounts first gets a non-empty account list.
     */
    public static HashMap accountCounts = null;
    /**
     * Projection for getUnsentMailCount. Column 0 is the account ID and column 1 the mail ID; both
     * are read by index when privacy filtering is on.
     */
    private static final String[] MAIL_KEY_COLUMNS = {"mail_account_id", "mail_id"};
    public static boolean notificationsEnabled = false;
    public static HashMap notificationTimes = new HashMap();
    public static HashMap notificationCache = new HashMap();
    public static int pendingCount = 0;
    public static int lastNotificationId = 0;
    public static boolean silentMode = false;
    public static boolean vibrating = false;
    public static boolean ringing = false;
    /**
     * Set once a receive run has taken its new-mail counts; cleared when the next run starts.
     */
    public static boolean countUpdated = false;

    /**
     * Builds an intent for the system screen where the user can exempt this app from background
     * data restrictions. The package name is fixed in the URI rather than taken from the context.
     */
    public static Intent createIgnoreBackgroundSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
        intent.setData(Uri.parse("package:com.belnonex.mobile_phone.nxmail"));
        return intent;
    }

    /**
     * Only forwards to MailNotificationUtils.notifyReserveSendInfo. Being synchronized, it cannot
     * run at the same time as the other synchronized forwarders here.
     */
    public static synchronized void updateNotificationState(Context context, boolean receiveLast) {
        MailNotificationUtils.notifyReserveSendInfo(context, receiveLast);
    }

    /**
     * Cancels the notification directly through NotificationManager and does nothing more. It
     * differs from cancelNotification2 only in its log text and in logging after the cancel.
     */
    public static void cancelNotificationWithoutRingVibrate2(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        Log.v("NotificationCommonUtils", "cancelNotificationWithoutRingVibrate():notificationId=" + notificationId);
    }

    /**
     * Only forwards type to MailNotificationUtils.notifyAutoResendResult, under the class lock.
     */
    public static synchronized void updateNotificationId(Context context, int type) {
        MailNotificationUtils.notifyAutoResendResult(context, type);
    }

    /**
     * nextNotificationId is one past the last ID to clear. For example, 103 cancels 100, 101 and
     * 102, and a value <= 100 skips the loop. Any notifications still active are then cancelled,
     * and the ID counter is reset to 100.
     */
    public static void cancelAllNotifications(Context context, int nextNotificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int notificationId = 100; notificationId < nextNotificationId; notificationId++) {
            notificationManager.cancel(notificationId);
        }
        // This second pass also clears this app's notifications outside that ID range, such as
        // ones posted after the counter was last reset.
        for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications()) {
            notificationManager.cancel(statusBarNotification.getId());
        }
        // The next allocated notification ID starts from 100 again.
        MailConstants.mailNotificationId = 100;
    }

    /**
     * Only forwards status and errorCode to MailNotificationUtils.notifySmsSendStatus, under the
     * class lock.
     */
    public static synchronized void updateNotificationBadge(Context context, int status, int errorCode) {
        MailNotificationUtils.notifySmsSendStatus(context, status, errorCode);
    }

    /**
     * The update has no selection, so every mail-detail row gets delivery=1. Afterwards
     * getUnsentMailCount returns 0 until new rows with delivery=0 appear.
     */
    public static void markAllDelivered(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("delivery", 1);
        contentResolver.update(MailDetailColumns.MAIL_DETAIL_URI, contentValues, null, null);
    }

    /**
     * Passes on type, the auto-receive flag, status, error code, accountId, the progress counts
     * and accountIds to MailNotificationUtils.notifyUpdateMailbox. It supplies an empty string and
     * false for that method's extra arguments.
     */
    public static synchronized void postNotification(Context context, int type, boolean isAutoReceive, int status, int errorCode, long accountId, long folderId, long messageId, int currentCount, int totalCount, int processedAccountCount, int totalAccountCount, int receivedMessageCount, int totalReceivedMessageCount, long[] accountIds, long[] folderIds, int[] counts, long[] messageIds) {
        MailNotificationUtils.notifyUpdateMailbox(context, type, isAutoReceive, status, errorCode, "", accountId, currentCount, totalCount, processedAccountCount, totalAccountCount, receivedMessageCount, totalReceivedMessageCount, accountIds, false);
    }

    /**
     * Counts undelivered rows (delivery=0) of type 1 when isSendSuccessful is true and type 2
     * otherwise. A null cursor gives 0, and an SQLException returns the count reached so far.
     */
    public static int getUnsentMailCount(Context context, boolean isSendSuccessful) {
        ContentResolver contentResolver = context.getContentResolver();
        int count = 0;
        // The same value, 1 or 2, is both the type filter and the folderKind later given to
        // isMailWithPrivacy.
        Cursor query = contentResolver.query(MailDetailColumns.MAIL_DETAIL_URI, MAIL_KEY_COLUMNS, "delivery=0 AND type=?", new String[]{String.valueOf(isSendSuccessful ? 1 : 2)}, null);
        if (query == null) {
            return 0;
        }
        try {
            // Without privacy filtering, the cursor's row count is used directly. Otherwise every
            // row is checked, which costs one message lookup per row.
            if (!PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                count = query.getCount();
            } else {
                // Mails hidden by the privacy settings are not counted
                while (query.moveToNext()) {
                    if (!isMailWithPrivacy(context, query.getLong(0), query.getLong(1), isSendSuccessful ? 1 : 2)) {
                        count++;
                    }
                }
            }
        } catch (SQLException e) {
            Log.w("NotificationCommonUtils", "during getMessageConut ", e);
        } finally {
            query.close();
        }
        Log.d("NotificationCommonUtils", "isSendSuccessful = " + isSendSuccessful + " count = " + count);
        return count;
    }

    /**
     * Finds this app's process by package name. Importance 100 (IMPORTANCE_FOREGROUND) returns
     * false and any other importance returns true. If no process matches, the result is false.
     */
    public static boolean isProcessInBackground(Context context) {
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (runningAppProcessInfo.processName.equals(context.getPackageName())) {
                if (runningAppProcessInfo.importance == 100) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the message through MailCoreFacade and treats it as private when either secret state
     * equals 1. A missing message or a MailException counts as not private, so that mail is still
     * counted.
     */
    private static boolean isMailWithPrivacy(Context context, long accountId, long mailId, int folderKind) {
        boolean isPrivate = false;
        try {
            Log.d("NotificationCommonUtils", "isMailWithPrivacy and accountId = " + accountId + " mailId = " + mailId + " folderKind = " + folderKind);
            MessageInfo message = MailCoreFacade.getMessage(context, accountId, mailId, folderKind);
            if (message != null) {
                int secretState1 = message.getSecretState1();
                int secretState2 = message.getSecretState2();
                Log.d("NotificationCommonUtils", "secretState1 = " + secretState1 + "secretState2 = " + secretState2);
                if (secretState1 == 1 || secretState2 == 1) {
                    isPrivate = true;
                }
            }
        } catch (MailException e) {
            Log.w("NotificationCommonUtils", "during isMailWithPrivacy", e);
        }
        return isPrivate;
    }

    public static void cancelNotification2(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d("NotificationCommonUtils", "cancelNotification() and notificationId = " + notificationId);
        notificationManager.cancel(notificationId);
    }

    /**
     * delayMillis is the delay in milliseconds. Each call creates its own Timer.
     */
    public static void scheduleCancelNotification(Context context, int notificationId, long delayMillis) {
        // Cancelling the timer in finally, after the task runs, ends the timer's non-daemon thread
        // even if the cancel call throws. Without it, that thread would keep waiting.
        final Timer timer = new Timer();
        final CancelNotificationTask task = new CancelNotificationTask(context, notificationId);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, delayMillis);
    }

    /**
     * CALL_STATE_IDLE clears MailConstants.isSending, and CALL_STATE_RINGING or CALL_STATE_OFFHOOK sets it.
     * Any other value leaves the previous flag and returns it. A missing service or an exception
     * returns false without touching the flag.
     */
    public static boolean isPhoning(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                int callState = telephonyManager.getCallState();
                Log.v("NotificationCommonUtils", "checkIsPhoning():phoneState=" + callState);
                if (callState == TelephonyManager.CALL_STATE_IDLE) {
                    MailConstants.isSending = false;
                } else if (callState != TelephonyManager.CALL_STATE_RINGING) {
                    if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        MailConstants.isSending = true;
                    }
                } else {
                    MailConstants.isSending = true;
                }
                return MailConstants.isSending;
            }
            return false;
        } catch (Exception e) {
            Log.w("NotificationCommonUtils", "checkIsPhoning() failed", e);
            return false;
        }
    }

    /**
     * For each non-null account from getAccountList(context, 1), stores the new-arrival total and
     * a plain count, which is the total minus the count with the true flag. Example: 7 and 2 give
     * total 7, plain 5. A null or empty list keeps the previous map. A MailException mid-loop
     * leaves the new, partly filled map in place.
     */
    public static void refreshAccountCounts(String callerTag, Context context) {
        try {
            AccountInfo[] accounts = MailCoreFacade.getAccountList(context, 1);
            if (accounts != null && accounts.length > 0) {
                accountCounts = new HashMap();
                for (int i = 0; i < accounts.length; i++) {
                    if (accounts[i] != null) {
                        long id = accounts[i].getId();
                        int totalCount = MailFolderFacade.countNewArrivedMessages(context, id, false);
                        int plainCount = totalCount - MailFolderFacade.countNewArrivedMessages(context, id, true);
                        NotificationCount notificationCount = new NotificationCount();
                        notificationCount.setTotalCount(totalCount);
                        notificationCount.setPlainCount(plainCount);
                        accountCounts.put(id, notificationCount);
                    }
                }
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty string, or for the default-notification URI when no system default
     * value can be read. Otherwise it returns the given URI if it is playable, and the
     * default-notification URI if not. The SHOW_SILENT string is returned parsed, whatever the
     * check found.
     */
    public static Uri resolveRingtoneUri(Context context, String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri parse = Uri.parse(uriString);
        if (parse.equals(Settings.System.DEFAULT_NOTIFICATION_URI) && queryRingtoneValue(context, parse) == null) {
            return null;
        }
        // Stays false when the ringtone cannot be resolved or played; the default sound is used then
        boolean playable = false;
        // Each break resolve leaves the block with playable still false, which makes the result
        // fall back to the default URI.
        resolve: {
            Uri uri;
            // For the default-notification URI, the real target is read from the settings
            // provider, so the DRM and playback checks test the actual sound.
            if (parse.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
                String queryRingtoneValue = queryRingtoneValue(context, parse);
                if (queryRingtoneValue == null) {
                    break resolve;
                }
                uri = Uri.parse(queryRingtoneValue);
            } else {
                uri = parse;
            }
            DrmManagerClient drmManagerClient = new DrmManagerClient(context);
            boolean canHandle;
            try {
                canHandle = drmManagerClient.canHandle(uri, (String) null);
            } catch (Exception e) {
                drmManagerClient.release();
                break resolve;
            }
            boolean rightsValid = true;
            if (canHandle) {
                // Both rights checks must return 0. Either non-zero status leaves rightsValid
                // false, so no player is even tried.
                int checkRightsStatus = drmManagerClient.checkRightsStatus(uri, 1);
                int checkRightsStatus2 = drmManagerClient.checkRightsStatus(uri, 2);
                if (checkRightsStatus != 0 || checkRightsStatus2 != 0) {
                    rightsValid = false;
                }
            }
            drmManagerClient.release();
            if (rightsValid) {
                MediaPlayer create;
                try {
                    create = MediaPlayer.create(context, uri);
                } catch (Exception e2) {
                    break resolve;
                }
                if (create == null) {
                    break resolve;
                }
                // The player is created only to prove the URI can be played, and it is released at
                // once.
                create.release();
                playable = true;
            }
        }
        Uri uri2 = playable ? parse : Settings.System.DEFAULT_NOTIFICATION_URI;
        if (uriString.equals("android.intent.extra.ringtone.SHOW_SILENT")) {
            return parse;
        }
        return uri2;
    }

    /**
     * Reads the "value" column of the first row at uri. Returns null when the cursor is null or
     * empty, or when the query throws SQLiteException.
     */
    public static String queryRingtoneValue(Context context, Uri uri) {
        try {
            Cursor query = context.getContentResolver().query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
            if (query != null) {
                String string = query.moveToFirst() ? query.getString(query.getColumnIndex("value")) : null;
                query.close();
                return string;
            }
        } catch (SQLiteException e) {
        }
        return null;
    }
}
