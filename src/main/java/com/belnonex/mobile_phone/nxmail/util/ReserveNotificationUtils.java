/*
 * Maintains the status-bar notification with id 1024, which shows two unsent-mail counts, and
 * hides or refreshes it when privacy settings change. updateReserveNotification reads both counts,
 * builds the notification with buildReserveNotification and can broadcast a send-end action.
 * updateNotificationForPrivacyChanged walks pending rows of the mail-detail provider for two types
 * and asks the mail core, row by row, whether each message has a secret state of 1. It then
 * cancels notification 1024 or rebuilds it. Both public entry points are static synchronized, so
 * within one process they never run at the same time.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;

import java.util.Date;

public class ReserveNotificationUtils
{
    private static int PendingCount_ = 0;
    private static int SentCount_ = 0;
    private static int LastFailedCount_ = -1;
    private static int LastSuccessCount_ = -1;
    private static Notification LastNotification = null;
    private static boolean Notificationing = false;
    private static boolean PrivacyChecked = false;
    private static int state = 0;
    private static boolean isActive = false;
    /**
     * Volatile, so an IdInfo stored by another thread is visible here. In this class it is read
     * only in the privacy branch of updateNotificationForPrivacyChanged, to decide whether
     * notification 6 is cancelled.
     */
    static volatile IdInfo lastIdInfo;
    /**
     * Column order matters: the cursor loops read index 0 as the account id and index 1 as the
     * mail id.
     */
    private static final String[] projection = { "mail_account_id", "mail_id" };
    public static int resultCode = -2;
    private static Date lastDate = null;
    private static boolean isScheduleSch = false;
    private static Notification sending_Notification = null;
    private static Notification error_Notification = null;
    private static int maxRetry = 3;
    private static Notification.Builder builder = null;
    public static int codeOnPending = 0;
    private static String subject = "MailSubject";
    private static String from = "MailFrom";

    public static Boolean isPrivacyEnabled = Boolean.valueOf(false);

    public static synchronized void updateReserveNotification(Context paramContext, boolean sendEndBroadcast)
    {
        NotificationManager localNotificationManager = (NotificationManager) paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count queried with flag true becomes reservedCount, and the one with flag false
        // becomes failedCount.
        int i = NotificationCommonUtils.getUnsentMailCount(paramContext, true);
        int j = NotificationCommonUtils.getUnsentMailCount(paramContext, false);
        // Returns without notifying or broadcasting when both counts are below 1. Example: counts
        // 2 and 1 post a notification under id 1024 showing 2 and 1, replacing any earlier
        // notification with that id; when sendEndBroadcast is true, the ACTION_SEND_END broadcast
        // follows the notify call.
        if ((i < 1) && (j < 1))
            return;
        localNotificationManager.notify(1024, buildReserveNotification(paramContext, i, j));
        if (sendEndBroadcast)
        {
            Intent localIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_SEND_END");
            paramContext.sendBroadcast(localIntent);
        }
    }

    /**
     * The failed count alone picks the error icon and sets the has_failed_mail extra, and both
     * counts fill one format string used for both the content text and the ticker. Example: 3 and
     * 0 give the plain icon and has_failed_mail false. A tap sends the content broadcast and
     * auto-cancel removes the notification; swiping it away sends the delete broadcast.
     */
    private static Notification buildReserveNotification(Context paramContext, int reservedCount, int failedCount)
    {
        Notification.Builder localBuilder = new Notification.Builder(paramContext);
        Log.d("NotificationUtils", "getDeliveryInfoForReservation():countFailed = " + failedCount);
        Intent contentIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_CONTENT_NOTIFICATION");
        contentIntent.putExtra("has_failed_mail", failedCount > 0);
        // With FLAG_UPDATE_CURRENT an existing matching intent gets the
        // current has_failed_mail value.
        PendingIntent contentPendingIntent = PendingIntent.getBroadcast(paramContext, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int iconId;
        if (failedCount > 0)
            iconId = R.drawable.ic_stat_notify_sending_scheduled_error;
        else
            iconId = R.drawable.ic_stat_notify_sending_scheduled;
        Intent deleteIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_DELETE_NOTIFICATION");
        // Request code 0 with flags 0 returns any existing matching PendingIntent as it is, which
        // matches here because this intent carries no extras.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(paramContext, 0, deleteIntent, 0);
        localBuilder.setContentTitle(paramContext.getString(R.string.status_bar_title_reserve_send));
        localBuilder.setContentText(paramContext.getString(R.string.status_bar_ticker_reserve_send, new Object[] { Integer.valueOf(reservedCount), Integer.valueOf(failedCount) }));
        localBuilder.setTicker(paramContext.getString(R.string.status_bar_ticker_reserve_send, new Object[] { Integer.valueOf(reservedCount), Integer.valueOf(failedCount) }));
        localBuilder.setSmallIcon(iconId);
        localBuilder.setColor(paramContext.getResources().getColor(R.color.color_accent));
        localBuilder.setContentIntent(contentPendingIntent);
        localBuilder.setDeleteIntent(deletePendingIntent);
        localBuilder.setAutoCancel(true);
        return localBuilder.getNotification();
    }

    /**
     * Returns true when the message loaded for this account, mail id and folder kind has either
     * secret state equal to 1. A null message, or a MailException (logged as a warning), yields
     * false, so a failed lookup counts as not private.
     */
    private static boolean isPrivacyMailById(Context paramContext, long accountId, long mailId, int folderKind)
    {
        try
        {
            Log.d("NotificationUtils", "isMailWithPrivacy and accountId = " + accountId + " mailId = " + mailId + " folderKind = " + folderKind);
            MessageInfo localMessageInfo = MailCoreFacade.getMessage(paramContext, accountId, mailId, folderKind);
            if (localMessageInfo != null)
            {
                int secretState1 = localMessageInfo.getSecretState1();
                int secretState2 = localMessageInfo.getSecretState2();
                Log.d("NotificationUtils", "secretState1 = " + secretState1 + "secretState2 = " + secretState2);
                if ((secretState1 == 1) || (secretState2 == 1))
                    return true;
            }
        }
        catch (MailException localMailException)
        {
            Log.w("NotificationUtils", "during isMailWithPrivacy", localMailException);
        }
        return false;
    }

    /**
     * Same test as isPrivacyMailById, but the message is looked up through an IdInfo. A
     * MailException is printed and the result stays false.
     */
    private static boolean isPrivacyMailByInfo(Context context, IdInfo idinfo)
    {
        boolean flag;
        flag = false;
        try
        {
            Log.d("NotificationUtils", (new StringBuilder()).append("isMailWithPrivacy : accountId = ").append(idinfo.getAccountId()).append(" mailId = ").append(idinfo.getMessageId()).append(" folderKind = ").append(idinfo.getFolderId()).toString());
            MessageInfo messageinfo = MailCoreFacade.getSingleMessageInfo(context, idinfo);
            if(messageinfo != null)
            {
                int i = messageinfo.getSecretState1();
                int j = messageinfo.getSecretState2();
                if(i == 1 || j == 1)
                    flag = true;
            }
        }
        catch(MailException mailexception)
        {
            mailexception.printStackTrace();
        }
        return flag;
    }

    /**
     * Rechecks pending reserved mail after a privacy setting changes. Both branches scan rows with
     * delivery=0, first type 1 and then type 2, and pass the type as the folder kind. When
     * isPrivacyOffAndContactsOn is true, notification 1024 is cancelled if every row of both types
     * is private. Otherwise, and in the other branch, the notification is rebuilt without a
     * broadcast when at least one row is private. If no row is private, nothing changes.
     */
    public static synchronized void updateNotificationForPrivacyChanged(Context paramContext)
    {
        // set when at least one pending reserved mail is private
        boolean hasPrivateMail = false;
        Log.d("NotificationUtils", "updateNotificationForPrivacyChanged and isPivacyEnable = " + PrivacySettings.isPrivacyOffAndContactsOn(paramContext));
        ContentResolver localContentResolver = paramContext.getContentResolver();
        if (PrivacySettings.isPrivacyOffAndContactsOn(paramContext))
        {
            // A null lastIdInfo skips this step; otherwise notification 6 is cancelled only when
            // that message is private.
            if (lastIdInfo != null)
                if (isPrivacyMailByInfo(paramContext, lastIdInfo))
                    NotificationCommonUtils.cancelNotification2(paramContext, 6);
            // set when every pending mail of the queried type is private
            boolean allSuccessPrivate;
            Cursor successCursor = localContentResolver.query(MailDetailColumns.MAIL_DETAIL_URI, projection, "delivery=0 AND type=?", new String[] { String.valueOf(1) }, null);
            // A null cursor leaves allSuccessPrivate false, which rules out cancelling 1024 below.
            if (successCursor == null)
            {
                allSuccessPrivate = false;
            }
            else
            {
                // Starts true, so an empty result counts as all private; the first non-private row
                // sets it false for good.
                allSuccessPrivate = true;
                try
                {
                    while(successCursor.moveToNext())
                    {
                        boolean isPrivate = isPrivacyMailById(paramContext, successCursor.getLong(0), successCursor.getLong(1), 1);
                        if(isPrivate)
                            hasPrivateMail = true;
                        else
                            allSuccessPrivate = false;
                    }
                }
                catch(SQLException sqlexception)
                {
                    // An SQLException ends the scan early, and the flags keep the values reached
                    // so far; the finally block closes the cursor in either case.
                    Log.w("NotificationUtils", "during updateNotificationForPrivacyChanged cursorSuccess", sqlexception);
                }
                finally
                {
                    successCursor.close();
                }
            }
            boolean allFailedPrivate = false;
            Cursor failedCursor = localContentResolver.query(MailDetailColumns.MAIL_DETAIL_URI, projection, "delivery=0 AND type=?", new String[] { String.valueOf(2) }, null);
            if (failedCursor != null)
            {
                // As with type 1, an empty type 2 result leaves this true, and a null cursor
                // leaves it false.
                allFailedPrivate = true;
                try
                {
                    while(failedCursor.moveToNext())
                    {
                        boolean isPrivate = isPrivacyMailById(paramContext, failedCursor.getLong(0), failedCursor.getLong(1), 2);
                        if(isPrivate)
                            hasPrivateMail = true;
                        else
                            allFailedPrivate = false;
                    }
                }
                catch(SQLException sqlexception)
                {
                    Log.w("NotificationUtils", "during updateNotificationForPrivacyChanged cursorFailed ", sqlexception);
                }
                finally
                {
                    failedCursor.close();
                }
            }
            // Example: two private type 1 rows and an empty type 2 result leave both flags true,
            // so 1024 is cancelled. If one type 1 row were not private, hasPrivateMail would still
            // trigger a rebuild. Two empty results also cancel 1024.
            if ((allSuccessPrivate) && (allFailedPrivate))
                NotificationCommonUtils.cancelNotification2(paramContext, 1024);
            else if (hasPrivateMail)
                updateReserveNotification(paramContext, false);
        } else
        {
            // In this branch only hasPrivateMail is tracked. The notification is never cancelled
            // here, only rebuilt when some row is private.
            Cursor successCursor = localContentResolver.query(MailDetailColumns.MAIL_DETAIL_URI, projection, "delivery=0 AND type=?", new String[] { String.valueOf(1) }, null);
            if (successCursor != null)
                try
                {
                    while(successCursor.moveToNext())
                    {
                        boolean isPrivate = isPrivacyMailById(paramContext, successCursor.getLong(0), successCursor.getLong(1), 1);
                        if(isPrivate)
                            hasPrivateMail = true;
                    }
                }
                catch(SQLException sqlexception)
                {
                    Log.w("NotificationUtils", "during updateNotificationForPrivacyChanged cursorSuccess", sqlexception);
                }
                finally
                {
                    successCursor.close();
                }
            Cursor failedCursor = localContentResolver.query(MailDetailColumns.MAIL_DETAIL_URI, projection, "delivery=0 AND type=?", new String[] { String.valueOf(2) }, null);
            if (failedCursor != null)
                try
                {
                    while(failedCursor.moveToNext())
                    {
                        boolean isPrivate = isPrivacyMailById(paramContext, failedCursor.getLong(0), failedCursor.getLong(1), 2);
                        if(isPrivate)
                            hasPrivateMail = true;
                    }
                }
                catch(SQLException sqlexception)
                {
                    Log.w("NotificationUtils", "during updateNotificationForPrivacyChanged cursorFailed ", sqlexception);
                }
                finally
                {
                    failedCursor.close();
                }
            if (hasPrivateMail)
                updateReserveNotification(paramContext, false);
        }
    }
}
