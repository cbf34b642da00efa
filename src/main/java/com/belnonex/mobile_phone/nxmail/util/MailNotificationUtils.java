/*
 * Turns mail receive, send, SMS and reserved-send callbacks into Android notifications, broadcasts
 * and confirmation dialogs, picking each case from a status value and an error code. Receive
 * handling in notifyUpdateMailbox depends on a status 0 call first, which snapshots inbox counts
 * into NotificationCommonUtils. Status 3 calls then report progress, and a final 5 or -1 call
 * works out how many mails are new and passes each one to notifyNewMail. Counters, flags, the
 * progress builder and the group summary are static fields shared across calls and reset by the
 * start statuses. Most notifications go to "defaultchannel", while per-mail ones go to the account
 * channels built by createAccountChannel.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.activity.MailWriterActivity;
import com.belnonex.mobile_phone.nxmail.hosuuOshirase.ToSendHosuuOshiraseMailService;
import com.belnonex.mobile_phone.nxmail.activity.NotificationDialogActivity;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.MailDetailModel;
import com.belnonex.mobile_phone.nxmail.privacy.NewMailCountNotifier;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.service.NewMailArrivePopWindowService;
import com.belnonex.mobile_phone.nxmail.service.NotificationActionService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import lib.mail.alarm.util.AlarmScheduler;
import common.util.text.builder.StringBuilderUtil;

public class MailNotificationUtils{
    /**
     * Set when a status 3 callback reports a positive account total, and cleared by the status 0
     * branch. The finishing branches read it to decide whether to count new mail at all and
     * whether an automatic receive ends silently.
     */
    private static boolean hasMailToReceive;
    /**
     * Only the two channel-creating methods use this field, and they fetch it lazily on first use.
     * Every notify method gets its own local NotificationManager on each call instead.
     */
    public static NotificationManager notificationManager;
    /**
     * Counts progress steps in the current receive. Status 3 adds one when the reported position
     * changes, and status 5 adds one more when mail was expected. Only notifyReceiveStart sets it
     * back to 0, and that method runs only for manual receives.
     */
    private static int receivedCount = 0;
    /**
     * New-mail figure worked out when a receive ends: the total item count minus the count taken
     * with the true flag, then reduced by privacyMailCount. It is stored with
     * SettingsStore.setCurrentPrivacyCount and drives the privacy notification.
     */
    private static int newArrivedCount = 0;
    /**
     * Together with totalCount below, holds the last progress position seen at status 3.
     * totalCount actually stores processedAccountCount. Each new call is compared with this pair,
     * so only a changed position counts as progress. Both start at -1, and notifyReceiveStart
     * resets them to 0.
     */
    private static int currentCount = -1;
    private static int totalCount = -1;
    /**
     * The per-mail notification that notifyNewMail built most recently. It is kept between calls
     * and gets posted again when notifyNewMail receives a null message.
     */
    private static Notification latestNotification = null;
    private static boolean serverHasRestMail = false; // whether server has rest undownloaded mail or not. when received one mail, check it
    /**
     * Cleared by notifySendStatus at status 0 and set by the secret-state checks in both send
     * paths. Later progress and result calls read it to decide whether to withhold the
     * notification.
     */
    private static boolean hasSecretMail = false; // whether mail is secret or not
    /**
     * Difference between the two countAllMailItems results captured when a receive starts. It is
     * subtracted from the new-mail difference at the end, so mails already counted before the
     * receive are not reported as new.
     */
    private static int privacyMailCount = 0;
    /**
     * Makes an automatic receive set NotificationCommonUtils.notificationsEnabled only on its
     * first status 3 callback. Reset to false at the end of the status 0 branch.
     */
    private static boolean startNotified = false;
    /**
     * Stays -2 until the first status 3 callback copies the account total into it. While it is
     * still negative, a 501 receive error only launches its dialog and stops there. Each status 0
     * call resets it to -2.
     */
    public static int serverErrorCount = -2;
    /**
     * Time of the first progress callback in a receive. Saved through AppUpdateTimeUtil when the
     * receive finishes, then cleared to null.
     */
    private static Date receiveStartTime = null;
    /**
     * Recomputed for every new-mail notification. It is true while NotificationCommonUtils reports
     * a phone call in progress, and in that case the vibrate default is not added.
     */
    private static boolean isMuted = false;
    /**
     * Together with progressBuilder, lets repeated status 3 updates reuse one builder. Setting
     * this field to null when a receive finishes makes the next update create a fresh builder.
     */
    private static Notification progressNotification = null;
    /**
     * Cached summary notification for an account group. notifyNewMail rebuilds it when none exists
     * or when it was built for a different account name.
     */
    private static Notification groupSummaryNotification = null;
    /**
     * Compared with ConnectivityManager.getRestrictBackgroundStatus in notifyDataSaver. This
     * declaration is its only assignment, so the warning appears only while background data is
     * restricted for this app.
     */
    private static int dataSaverStatus = ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    private static Notification.Builder progressBuilder = null;
    /**
     * Cursor shared by the loops that scan loaded messages from the last index down to 0. It is
     * left at -1 after each scan.
     */
    public static int lastMailIndex = 0;
    private static String mailFromKey = "MailFrom";
    private static String mailSubjectKey = "MailSubject";
    /**
     * Set to true just before a batch of notifyNewMail calls. The first call in the batch posts
     * the group summary and clears the flag, so the summary is posted once per batch.
     */
    public static Boolean hasNewMailNotified = false;

    /**
     * notify the delivery information of reserved mails
     *
     * @param context context
     * @param receiveLast if this parameter is true, the send end broadcast is sent too
     */
    public static synchronized void notifyReserveSendInfo(Context context,
            boolean receiveLast) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Two counts are fetched, one with true and one with false, and they drive both the text
        // and the icon. When both are below 1 nothing is shown and no broadcast is sent, even if
        // receiveLast is true.
        int unreadCount = NotificationCommonUtils.getUnsentMailCount(context,
                true);
        int failedCount = NotificationCommonUtils.getUnsentMailCount(context,
                false);
        if (unreadCount < 1 && failedCount < 1) {
            return;
        }
        Notification notification = getDeliveryInfoForReservation(context, unreadCount, failedCount);
        // The id 1024 is fixed, so each call replaces the previous reservation summary instead of
        // adding another one.
        notificationManager.notify(1024, notification);
        // The send-end broadcast is sent only after the summary has been posted.
        if (receiveLast) {
            Intent intent = new Intent(
                    "com.belnonex.mobile_phone.fmail.ACTION_SEND_END");
            context.sendBroadcast(intent);
        }
    }

    /**
     * background data saver notification
     *
     * @param context context
     */
    public static void notifyDataSaver(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int currentDataSaverStatus = cManager.getRestrictBackgroundStatus();
        // Posts only while the current restrict status equals dataSaverStatus. With Data Saver
        // off, or with the app whitelisted, the method does nothing.
        if (currentDataSaverStatus == dataSaverStatus) {
            String notificationTitle = context.getString(R.string.status_bar_title);
            String notificationText = context.getString(R.string.nxmail_data_saver_status);
            // Tapping opens the settings intent built by NotificationCommonUtils.
            // FLAG_UPDATE_CURRENT refreshes any earlier PendingIntent with request code 0 and an
            // equal intent.
            Intent dataSaverNotificationIntent = NotificationCommonUtils.createIgnoreBackgroundSettingsIntent();
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                dataSaverNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context, "defaultchannel");
            builder.setSmallIcon(R.drawable.ic_stat_notify_sending_error);
            builder.setColor(context.getResources().getColor(R.color.color_accent, null));
            builder.setContentTitle(notificationTitle);
            builder.setContentText(notificationText);
            builder.setStyle(new Notification.BigTextStyle().bigText(notificationText));
            builder.setContentIntent(contentIntent);
            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();
            // Assigning flags replaces everything the builder set, leaving only auto-cancel. The
            // fixed id 13 makes repeated warnings replace one another.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(13, notification);
        }
    }

    /**
     * create or update the progress notification
     *
     * @param context context
     * @param notifyId id
     * @param icon icon
     * @param tickerText ticker text
     * @param title title
     * @param message message
     * @param pendingIntent pending intent
     * @param flags flags
     *
     */
    private static void showProgressNotification(Context context, int notifyId,
            int icon, String tickerText, String title, String message,
            PendingIntent pendingIntent, int flags) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first call after a reset creates the builder with the icon and ticker. Later calls
        // keep that icon and ticker because they change only the title, text and intent. The
        // notification built here just marks the builder as live and is rebuilt below.
        if (progressNotification == null) {
            progressBuilder = new Notification.Builder(context,
                    "defaultchannel");
            progressBuilder.setSmallIcon(icon).setTicker(tickerText);
            progressBuilder.setColor(ContextCompat.getColor(context, R.color.color_accent));
            progressNotification = progressBuilder.build();
            progressNotification.flags = flags;
        }
        // Channel, title, text and content intent are applied again on every call, so each status
        // 3 update replaces the visible text under the same id.
        progressBuilder
                .setChannelId("defaultchannel");
        progressBuilder.setContentTitle(title).setContentText(message)
                .setContentIntent(pendingIntent);

        progressNotification = progressBuilder.build();
        // Flags are set after build, so the caller's value, such as FLAG_NO_CLEAR, wins over
        // whatever the builder produced.
        progressNotification.flags = flags;
        notificationManager.notify(notifyId, progressNotification);
    }

    /**
     * notify auto send result
     *
     * @param context
     *            context
     * @param type
     *            type of auto resend result
     *
     */
    public static synchronized void notifyAutoResendResult(Context context,
            int type) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int icon;
        String messageTxt;
        int notificationId;
        // Type 1 posts on id 19, while types 2, 3 and 4 share id 18. A newer failure therefore
        // replaces an older one but leaves the type 1 message alone. Any other type returns
        // without posting.
        switch (type) {
        case 1:
            messageTxt = context
                    .getString(R.string.ansin_mail_has_changed_to_auto_resend);
            icon = R.drawable.ic_stat_notify_sending_scheduled;
            notificationId = 19;
            break;
        case 2:
            messageTxt = context
                    .getString(R.string.ansin_mail_cannot_auto_send_for_autosend_over_limit);
            icon = R.drawable.ic_stat_notify_sending_scheduled_error;
            notificationId = 18;
            break;
        case 3:
            messageTxt = context
                    .getString(R.string.ansin_mail_cannot_set_to_auto_send_for_mailbox_over_limit);
            icon = R.drawable.ic_stat_notify_sending_scheduled_error;
            notificationId = 18;
            break;
        case 4:
            messageTxt = context.getString(R.string.ansin_mail_set_to_auto_send_failed);
            icon = R.drawable.ic_stat_notify_sending_scheduled_error;
            notificationId = 18;
            break;
        default:
            return;
        }
        String title = context
                .getString(R.string.ansin_mail_notification_title);
        Notification notification = null;
        {
            Notification.Builder builder = new Notification.Builder(context,
                "defaultchannel");
            // The content intent wraps an empty immutable Intent, so a tap only dismisses the
            // notification through auto-cancel.
            builder.setContentTitle(title).setShowWhen(true)
                    .setContentText(messageTxt).setTicker(messageTxt)
                    .setSmallIcon(icon)
                    .setColor(context.getResources().getColor(R.color.color_accent, null))
                    .setContentIntent(PendingIntent.getActivity(context, 0,
                            new Intent(), PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true);
            notification = builder.build();
        }

        notificationManager.notify(notificationId, notification);
    }

    /**
     * Show a notification in the default channel
     *
     * @param context context
     * @param notifyId notify id
     * @param icon resource id
     * @param ticker Ticker text
     * @param contextTitle Notification title
     * @param contenText Notification text
     * @param intent The pendingIntent
     * @param flags flags
     */
    public static void showNotification(Context context,
            int notifyId, int icon, String ticker, String contextTitle, String contenText,
            PendingIntent intent, int flags) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context,
                "defaultchannel");
        builder.setSmallIcon(icon);
        builder.setColor(context.getColor(R.color.color_accent));
        builder.setTicker(ticker);
        // A null title or text is simply left unset rather than passed to the builder.
        if (contextTitle != null) {
            builder.setContentTitle(contextTitle);
        }
        if (contenText != null) {
            builder.setContentText(contenText);
        }
        builder.setContentIntent(intent);
        builder.setChannelId("defaultchannel");
        Notification notification = builder.build();
        // Assigning flags overwrites the builder's flags, so FLAG_AUTO_CANCEL or FLAG_NO_CLEAR
        // comes from the caller alone. The email category is set after build as well.
        notification.flags = flags;
        notification.category = Notification.CATEGORY_EMAIL;
        // A ticker equal to "receive end" builds the notification but never posts it, so a caller
        // passing that ticker gets no visible result from this method.
        if (!"receive end".equals(ticker)) {
            notificationManager.notify(notifyId, notification);
        }

    }

    /**
     * get delivery information for reservation
     * @param context context
     * @param unreadCount unsent count
     * @param failedCount failed count
     */
    private static Notification getDeliveryInfoForReservation(Context context, int unreadCount, int failedCount) {
        Notification.Builder builder = new Notification.Builder(context, "defaultchannel");
        Log.d("NotificationUtilsForOreo", "getDeliveryInfoForReservation():countFailed = " + failedCount);

        // set Intent to listen ACTION_CONTENT_NOTIFICATION intent
        Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_CONTENT_NOTIFICATION");
        intent.setClassName("com.belnonex.mobile_phone.nxmail",
                "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
        // The receiver learns from this boolean whether any reserved mail failed; it is computed
        // as failedCount > 0 and also picks the error icon below.
        intent.putExtra("has_failed_mail", (failedCount > 0));
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // set icon according to failed count
        int notifyIcon = (failedCount > 0) ? R.drawable.ic_stat_notify_sending_scheduled_error : R.drawable.ic_stat_notify_sending_scheduled;
        // set Intent to clear notification
        Intent deleteIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_DELETE_NOTIFICATION");
        deleteIntent.setClassName("com.belnonex.mobile_phone.nxmail",
                "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
        // Both PendingIntents use request code 0 but carry different actions, so Android keeps the
        // tap and delete intents as separate PendingIntents.
        PendingIntent deletePi = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
        // set notification
        builder.setContentTitle(context.getString(R.string.status_bar_title_reserve_send))
                .setContentText(context.getString(R.string.status_bar_ticker_reserve_send, unreadCount, failedCount))
                .setTicker(context.getString(R.string.status_bar_ticker_reserve_send, unreadCount, failedCount))
                .setSmallIcon(notifyIcon)
                .setColor(context.getResources().getColor(R.color.color_accent, null))
                .setContentIntent(pi)
                .setDeleteIntent(deletePi)
                .setAutoCancel(true);
        // Ticker and content text are the same string, formatted with unreadCount followed by
        // failedCount, for example 2 and 1.
        return builder.build();
    }

    /**
     * Notify the SMS send status change
     *
     * @param context
     *            context
     * @param status
     *            Progress status
     * @param errorCode
     *            error code
     *
     */
    public static synchronized void notifySmsSendStatus(Context context, int status,
            int errorCode) {
        // Only status and errorCode are known for SMS, so the remaining dump fields receive -1 or
        // 0.
        dumpStatus(null, status, errorCode, -1L, -1L, -1L, 0, 0, -1L, -1L,
                -1L, 0);
        String notificationTitle = context.getString(R.string.status_bar_title);
        String notificationText = null;
        String notificationTickerText = null;
        int icon = R.drawable.ic_stat_notify_sending_mail_anim0;
        boolean cancelNotification = false;
        int flags = 0;
        PendingIntent pendingIntent = null;

        // Status 5 and status -1 both broadcast the send-end action and set auto-cancel. Status 0
        // first clears id 7, so the start text replaces any earlier result. Any other status falls
        // through with null text and a null content intent.
        switch (status) {
        case 5:
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationText = context
                    .getString(R.string.status_bar_ticker_send_completed_sms);
            cancelNotification = true;
            Intent sendEndIntentSms = new Intent("com.belnonex.mobile_phone.fmail.ACTION_SEND_END");
            context.sendBroadcast(sendEndIntentSms);//send end broadcast
            flags = Notification.FLAG_AUTO_CANCEL;
            notificationTickerText = notificationText;
            break;
        case 0:
            NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 7);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationText = context
                    .getString(R.string.status_bar_ticker_send_start_sms);
            flags = Notification.FLAG_AUTO_CANCEL;
            notificationTickerText = notificationText;
            break;
        case -1:
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            icon = R.drawable.ic_stat_notify_sending_error;
            notificationTickerText = context
                    .getString(R.string.status_bar_ticker_send_error);
            Intent sendEndIntentSms2 = new Intent(
                    "com.belnonex.mobile_phone.fmail.ACTION_SEND_END");
            context.sendBroadcast(sendEndIntentSms2);//send end broadcast
            flags = Notification.FLAG_AUTO_CANCEL;
            notificationText = notificationTickerText;
            break;
        default:
        }

        // Every case posts on id 7 through showSimpleNotification, which has no "receive end"
        // filter and no email category.
        showSimpleNotification(context, 7,
                icon, notificationTickerText, notificationTitle,
                notificationText, pendingIntent, flags);
        // Only status 5 schedules SendStatusCheckTask, on a new Timer, one second after posting.
        if (cancelNotification) {
            new Timer().schedule(new SendStatusCheckTask(context),
                    1000L);
        }
    }

    /**
     * Notify the receive status change
     */
    public static synchronized void notifyUpdateMailbox(Context context, int v,
            boolean isAutoReceive, int status, int errorCode, long accountId, long folderId,
            long messageId, int currentCount, int totalCount,
            int processedAccountCount, int totalAccountCount,
            int receivedMessageCount, int totalReceivedMessageCount,
            long[] accountIds, long[] folderIds, int[] counts, long[] messageIds,
            boolean isUpdateNoReceiveMailBox) {
        // Delegates with an empty accountName and drops folderId, messageId, folderIds, counts and
        // messageIds. Because the name is empty, an error code from 1000 to 1999 falls back to the
        // generic network error string in getErrorMessage.
        notifyUpdateMailbox(context, v, isAutoReceive, status, errorCode,
                "", accountId, currentCount, totalCount, processedAccountCount,
                totalAccountCount, receivedMessageCount,
                totalReceivedMessageCount, accountIds, isUpdateNoReceiveMailBox);
    }

    /**
     * Notify receive status and user's operation on notify message
     *
     * @param context
     *            context
     * @param v
     *            kind of the receive
     * @param isAutoReceive
     *            true if the receive was not started by the user
     * @param status
     *            Progress status
     * @param errorCode
     *            error code
     * @param accountName
     *            text shown for some errors
     * @param accountId
     *            mail account id
     * @param accountIds
     *            accountIds
     * @param isUpdateNoReceiveMailBox
     *            true if update no receive mailbox message
     */
    public static synchronized void notifyUpdateMailbox(Context context, int v,
            boolean isAutoReceive, int status, int errorCode, String accountName, long accountId,
            int currentCount, int totalCount, int processedAccountCount, int totalAccountCount,
            int receivedMessageCount, int totalReceivedMessageCount,
            long[] accountIds, boolean isUpdateNoReceiveMailBox) {
        String notificationTitle = context.getString(R.string.status_bar_title);
        MailDataManager manager = MailDataManager.getInstance();
        // An unknown account cancels id 1, which holds the receive progress and start
        // notifications, and ends the call before any status is handled.
        AccountInfo account = manager.getAccountInfoById(context, accountId);
        Log.v("notifyUpdateMailbox", "accountInfo==null?" + (account == null));
        if (account == null) {
            NotificationCommonUtils.cancelNotification2(context, 1);
            return;
        }
        String name = account.getName();
        long messageId = -1L;
        boolean cancelNotification = false;

        // Status 0 resets state and returns. Status 3 updates progress. Statuses 5 and -1 finish
        // the receive and fall through to the shared tail, which sends the end broadcast and
        // schedules reserve or cancel work. Any other status does nothing after the account
        // lookup.
        switch (status) {
        case -1: {
            // Dropping the cached progress notification makes the next receive build a new
            // progress builder.
            if (progressNotification != null) {
                progressNotification = null;
            }
            // update the mean time
            if (receiveStartTime != null) {
                // Saved only when a progress callback set the start time, so an error before any
                // progress leaves the stored update time unchanged.
                AppUpdateTimeUtil.saveLastUpdateTime(receiveStartTime);
            }
            receiveStartTime = null;

            // Errors 119, 131 and 137 show only a toast. They skip the end broadcast, the widget
            // refresh and every later step.
            if (errorCode == 119) {
                showToast(context, R.string.network_is_busy);
                return;
            }
            if (errorCode == 131 || errorCode == 137) {
                showToast(context, R.string.msg_already_sync_for_recieve);
                return;
            }
            // An automatic receive that never learned of any mail to fetch ends here without a
            // notification or end broadcast.
            if (isAutoReceive && !hasMailToReceive) {
                return;
            }

            // Listeners and the widget are told about new mail only when at least one progress
            // step was counted in this receive.
            if (receivedCount > 0) {
                sendNewMessageReceived(context, accountIds);
                Intent widgetIntent = new Intent(
                        "com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
                widgetIntent
                        .setClassName("com.belnonex.mobile_phone.nxmail",
                                "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                context.getApplicationContext().sendBroadcast(widgetIntent);
            }

            // The progress notification on id 1 is removed before any error notification is
            // posted.
            NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(
                    context, 1);

            // Error 501 launches the dialog with CONFIRM_TYPE 40 right away by sending the
            // PendingIntent directly. The later 501 checks then decide whether anything else
            // follows.
            if (errorCode == 501) {
                Intent intent = new Intent(context, NotificationDialogActivity.class);
                intent.putExtra("CONFIRM_TYPE", 40);
                intent.putExtra("CHECK_ACCOUNT_ID", accountId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent1.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
            Log.v("NotificationUtilsForOreo", "ERROR:serverCount=" + serverErrorCount);
            // serverErrorCount is still -2 when no status 3 arrived since the start. In that case
            // a 501 stops after the dialog.
            if (errorCode == 501 && serverErrorCount < 0) {
                return;
            }

            // These codes count as a network error. A network error later suppresses the manual
            // "no mail" notification.
            boolean networkError = false;
            switch (errorCode) {
                case 101:
                case 104:
                case 105:
                case 112:
                case 111:
                case 118:
                case 406:
                case 409:
                case 402:
                    networkError = true;
                    break;
                default:
                    break;
            }
            // isAutoReceive is passed as doProcess. For an unlisted code, a manual receive gets
            // the generic receive error. An automatic one gets the rest-mail error only while
            // serverHasRestMail is set, and otherwise null, which means no error notification.
            String displayMessage = getErrorMessage(context, errorCode, accountName,
                    isAutoReceive);

            // A 501 gets no id 8 notification here because its dialog was already shown. The
            // ticker and the text are both the error message.
            if (errorCode != 501 && displayMessage != null) {
                PendingIntent pendingIntent2 = PendingIntent.getActivity(
                        context, 8, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                showNotification(context, 8,
                        R.drawable.ic_stat_notify_server, displayMessage, notificationTitle,
                        displayMessage, pendingIntent2, Notification.FLAG_AUTO_CANCEL);
            }

            // Error 408 also opens the dialog with CONFIRM_TYPE 50, after its error notification
            // on id 8.
            if (errorCode == 408) {
                Intent intent = new Intent(context, NotificationDialogActivity.class);
                intent.putExtra("CONFIRM_TYPE", 50);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 2, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent3.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }

            Log.v("NotificationUtilsForOreo", "ERROR:isUpdateNoReceiveMailBox=" + isUpdateNoReceiveMailBox);
            // Mailbox-only updates and the four receiving-state values stop here. They leave the
            // counts and SettingsStore untouched and skip the end broadcast.
            if (isUpdateNoReceiveMailBox || isReceivingState(v)) {//not need deal if update no receive mailbox
                return;
            }
            int countAll = 0;//count of mails to notify
            int currentReceivedCount = 0;//count stored as received
            // get new arrived mail count and user can see mail count of receive box
            try {
                // Worked example: suppose the start left pendingCount 10 and privacyMailCount 2,
                // and the counts now give 13 (false) and 10 (true). Then countAll is 13 and
                // newArrivedCount is 3. Since 13 >= 10, they become 3 and 1. A total below the
                // start count makes both 0.
                if (hasMailToReceive) {
                    countAll = MailFolderFacade
                            .countAllMailItems(context, false);
                    newArrivedCount = countAll - MailFolderFacade
                            .countAllMailItems(context, true);
                    // The battery icon gets the raw difference, before the start-time correction
                    // below is applied.
                    if (PrivacyModeHelper.enabled) {
                        NewMailCountNotifier.updateBatteryIcon(context, newArrivedCount);
                    }
                    Log.v("notify_update_error1", "NotificationCommonUtils.sCurrentNewArrivedMailCount="+NotificationCommonUtils.pendingCount);
                    Log.v("notify_update_error1", "receivedCount="+countAll);
                    if (countAll < 0) {
                        countAll = 0;
                        newArrivedCount = 0;
                    } else if (countAll > 0 && NotificationCommonUtils.pendingCount > 0) {
                        // Items present at the start are subtracted only when a start snapshot
                        // exists. With pendingCount 0, the absolute total counts as new.
                        if (countAll >= NotificationCommonUtils.pendingCount) {
                            // only the mails beyond the count known at start are new
                            countAll = countAll - NotificationCommonUtils.pendingCount;
                            newArrivedCount = newArrivedCount - privacyMailCount;
                        } else {
                            countAll = 0;
                            newArrivedCount = 0;
                        }
                    }
                } else {
                    newArrivedCount = 0;
                }
                // Under privacy-off-and-contacts-on, secret mail is excluded from the count.
                // Continuing the example, countAll 3 and newArrivedCount 1 give
                // currentReceivedCount 3 and countAll 2. Without privacy mode,
                // currentReceivedCount stays 0.
                if (PrivacyModeHelper.enabled) {
                    if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                        // secret mails are not notified
                        if (countAll - newArrivedCount >= 0) {
                            currentReceivedCount = countAll;
                            countAll = countAll - newArrivedCount;
                        } else {
                            currentReceivedCount = newArrivedCount;
                            countAll = 0;
                        }
                    } else {
                        currentReceivedCount = countAll;
                    }
                }
            } catch (MailException e) {
                // If the first count throws, countAll stays 0 and no mail is notified. If the
                // second count throws, countAll keeps the unadjusted total.
                Log.v("NotificationUtilsForOreo", e.toString());
                e.printStackTrace();
            }
            NewMailCountNotifier.updateNewMailCountWithWidget(context);

            // The stored counts and the complete flag are what notifyPrivacyNewMail, and any other
            // reader of SettingsStore, sees after this receive.
            SettingsStore.setCurrentReceivedCount(currentReceivedCount);
            SettingsStore.setCurrentPrivacyCount(newArrivedCount);
            SettingsStore.setCommunicatingComplete(1);
            if (countAll != 0) {
                String notificationTitle1 = context.getString(R.string.status_bar_title);
                List<Integer> notifyMailList = new ArrayList<>();
                try {
                    // Loads messages starting from lastNotificationId and scans them from the last
                    // index down to 0. Only mails whose integrate index is in neither
                    // notificationTimes nor notificationCache are kept. notifyNewMail records each
                    // notified index in notificationTimes, which stops a mail from being notified
                    // twice.
                    MessageInfo[] messageInfos = MailCoreFacade.loadMessages(context, 1,
                            NotificationCommonUtils.lastNotificationId, null, true);
                    if (messageInfos != null && messageInfos.length > 0) {
                        lastMailIndex = messageInfos.length - 1;
                        while (lastMailIndex >= 0) {
                            if (!NotificationCommonUtils.notificationTimes.containsKey(messageInfos[lastMailIndex].getIntegrateIndex())
                                    && !NotificationCommonUtils.notificationCache.containsKey(messageInfos[lastMailIndex].getIntegrateIndex())) {
                                notifyMailList.add(lastMailIndex);
                            }
                            lastMailIndex--;
                        }
                    }
                    // Set before the loop so that the first notifyNewMail call of the batch also
                    // posts the group summary.
                    MailNotificationUtils.hasNewMailNotified = true;
                    long mailAccountId = -1L;
                    for (int i = 0; i < notifyMailList.size(); i++) {
                        MessageInfo messageInfo2 = messageInfos[notifyMailList.get(i)];
                        // A null entry keeps the messageId and mailAccountId of the previous
                        // entry. Note that messageId starts at -1.
                        if (null != messageInfo2) {
                            messageId = messageInfo2.getId();
                            mailAccountId = messageInfo2.getAccountId();
                        }
                        Intent intent = new Intent(context,
                                MailListActivity.class);
                        intent.putExtra("TURN_TO_WHICH_ACTIVITY", 3);
                        intent.putExtra("messageId", messageId);
                        // A unique action per intent keeps each mail's PendingIntent, which uses
                        // request code 0, from overwriting the extras of the previous one under
                        // FLAG_UPDATE_CURRENT.
                        intent.setAction("" + System.currentTimeMillis());
                        intent.putExtra("accountId", mailAccountId);
                        intent.putExtra("from", 7);
                        // The "receive end" string becomes the per-mail ticker. notifyNewMail
                        // posts directly, so the filter in showNotification does not apply here.
                        notifyNewMail(context, R.drawable.ic_stat_notify_mail, "receive end",
                                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT),
                                Notification.FLAG_AUTO_CANCEL, mailAccountId, messageInfo2);
                    }
                } catch (MailException e) {
                    e.printStackTrace();
                }
                // After mails were notified, ringing is set to true and notificationsEnabled to
                // false for NotificationCommonUtils to read.
                NotificationCommonUtils.ringing = true;
                Log.v("NotificationUtilsForOreo", "NotificationCommonUtils.isSuccessHasNotified="+NotificationCommonUtils.ringing);
                NotificationCommonUtils.notificationsEnabled = false;
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Log.v("NotificationUtilsForOreo", "STATUS_ERROR:sServerHasRestMail=" + serverHasRestMail);
                // A 501 while mail is still left on the server adds the receive-error notification
                // on id 10, alongside the new-mail notifications.
                if (serverHasRestMail && errorCode == 501) {
                    String errorText = context.getString(R.string.status_bar_receive_error);
                    showNotification(context, 10, R.drawable.ic_stat_notify_server, errorText,
                            notificationTitle1, errorText, pendingIntent, Notification.FLAG_AUTO_CANCEL);
                }
                cancelNotification = false;
            } else {
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // When mail was expected but none is new, only a 501 posts an error, and no cancel
                // of id 1 is scheduled.
                if (hasMailToReceive) {
                    if (errorCode == 501) {
                        String errorText = context.getString(R.string.status_bar_receive_error);
                        showNotification(context, 10, R.drawable.ic_stat_notify_server, errorText,
                                notificationTitle, errorText, pendingIntent, Notification.FLAG_AUTO_CANCEL);
                    }
                    cancelNotification = false;
                } else if (!networkError && !isAutoReceive && errorCode != 408) {
                    // A manual receive with no network error and no 408 shows the "no mail" text
                    // on id 1. cancelNotification then makes the tail remove it three seconds
                    // later.
                    String noMailText = context.getString(R.string.status_bar_receive_no_mail);
                    showNotification(context, 1, R.drawable.ic_stat_notify_receiving_mail_anim0,
                            noMailText, notificationTitle, noMailText, pendingIntent, Notification.FLAG_AUTO_CANCEL);
                    cancelNotification = true;
                } else {
                    cancelNotification = false;
                }
            }
            break;
        }
        case 0: {
            // An empty notificationTimes map is first reloaded from the stored notified mails, so
            // mails notified earlier are not notified again.
            if (NotificationCommonUtils.notificationTimes.size() == 0) {
                MailDataManager.getInstance().loadNotifiedMails(context, 0);
            }
            try {
                // Resets the per-receive state. The value -2 marks that no progress has arrived
                // yet.
                serverErrorCount = -2;
                serverHasRestMail = false;
                NotificationCommonUtils.ringing = false;
                NotificationCommonUtils.countUpdated = false;
                // Receiving-state calls keep the previous snapshot. Otherwise the two counts taken
                // here become the baseline that the finishing branches subtract. A zero total also
                // clears notificationTimes.
                if (!isReceivingState(v)) {
                    NotificationCommonUtils.pendingCount = MailFolderFacade
                        .countAllMailItems(context, false);
                    if (NotificationCommonUtils.pendingCount == 0) {
                        NotificationCommonUtils.notificationTimes.clear();
                    }
                    privacyMailCount = NotificationCommonUtils.pendingCount - MailFolderFacade
                        .countAllMailItems(context, true);
                    NotificationCommonUtils.refreshAccountCounts("NotificationUtilsForOreo", context);
                }
                Log.v("notify_update_start", "NotificationCommonUtils.sCurrentNewArrivedMailCount="
                        + NotificationCommonUtils.pendingCount + "--sCurrentNewArrivedPrivacyMailCount=" + privacyMailCount);
            } catch (MailException e) {
                e.printStackTrace();
            }
            // Only a manual receive shows the start notification and resets the counters. An
            // automatic one just clears the old error notifications on ids 10 and 8.
            if (!isAutoReceive) {
                notifyReceiveStart(context, accountId);
            } else {
                NotificationCommonUtils.cancelNotification2(context, 10);
                NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 8);
            }
            // Returning here skips the shared tail, so no end broadcast and no scheduled cancel
            // follow a start.
            startNotified = false;
            hasMailToReceive = false;
            return;
        }
        case 3: {
            // Zero totals end the call, which also keeps the divisions below from dividing by
            // zero.
            if (totalCount == 0 || totalAccountCount == 0 || totalReceivedMessageCount == 0) {
                return;
            }

            if (isAutoReceive && !startNotified) {
                NotificationCommonUtils.notificationsEnabled = true;
                startNotified = true;
            }
            // Any processing call raises serverErrorCount from -2, so a later 501 gets past its
            // early return in the error branch.
            serverErrorCount = totalAccountCount;
            // The parameters shadow the static fields, which are therefore named through the
            // class. A call that repeats the stored position counts as no progress and does not
            // refresh the widget.
            if (currentCount != MailNotificationUtils.currentCount
                    || processedAccountCount != MailNotificationUtils.totalCount) {
                receivedCount++;
                if (receiveStartTime == null) {
                    receiveStartTime = new Date();
                }
                MailNotificationUtils.currentCount = currentCount;
                MailNotificationUtils.totalCount = processedAccountCount;

                // notify widget to refresh ui
                Intent widgetIntent = new Intent(
                        "com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
                widgetIntent
                        .setClassName("com.belnonex.mobile_phone.nxmail",
                                "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                context.getApplicationContext().sendBroadcast(widgetIntent);
            }
            if (totalAccountCount > 0) {
                hasMailToReceive = true;
            }
            // For example, 3 accounts with 1 processed gives true. With 2 of 3 processed, it is
            // true only when more than one message is still to come, so 4 of 5 received gives
            // false.
            if (totalAccountCount > 0 && processedAccountCount < totalAccountCount) {
                if ((totalAccountCount - processedAccountCount) == 1) {
                    if ((totalReceivedMessageCount - receivedMessageCount) > 1) {
                        serverHasRestMail = true;
                    } else {
                        serverHasRestMail = false;
                    }
                } else {
                    serverHasRestMail = true;
                }
            } else {
                serverHasRestMail = false;
            }
            Log.v("NotificationUtilsForOreo", "STATUS_PROCESSING:sServerHasRestMail=" + serverHasRestMail);
            Intent intent = new Intent(context, NotificationDialogActivity.class);
            intent.putExtra("CONFIRM_TYPE", 10);
            intent.putExtra("CHECK_ACCOUNT_ID", accountId);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The percentage is the current account's own progress plus shares for finished
            // accounts and received messages, in integer arithmetic evaluated left to right.
            // Example: currentCount 3, totalCount 10, 1 of 2 accounts processed and 2 of 4
            // messages received give 30 + 10*1/2 + 10/2*2/4 = 30 + 5 + 2 = 37.
            int progressPercentOfThisAccount = currentCount * 100 / totalCount;
            int percentPerAccount = 100 / totalCount;

            String notificationText = context.getString(R.string.status_bar_receiving,
                    name, progressPercentOfThisAccount + percentPerAccount * processedAccountCount / totalAccountCount
                            + percentPerAccount / totalAccountCount * receivedMessageCount / totalReceivedMessageCount);

            if (PrivacyModeHelper.enabled) {
                Log.v("FujitsuMail", "CommunicationListener.STATUS_PROCESSING end");
            }
            Log.v("update_processing", "sReceivedCount="+receivedCount);
            // Under privacy-off-and-contacts-on, progress stays hidden and id 1 is cleared instead
            // of updated.
            if (PrivacyModeHelper.enabled && PrivacySettings
                    .isPrivacyOffAndContactsOn(context)) {
                NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 1);
            } else {
                showProgressNotification(context, 1,
                    R.anim.notifycation_update_animation, null,
                    notificationTitle, notificationText,
                    pIntent, Notification.FLAG_NO_CLEAR);
            }

            // This broadcast is sent on every processing call, even when the position did not
            // change.
            context.sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.ACTION_RECEIVING_MSG"));

            cancelNotification = false;
            break;
        }
        case 5: {
            if (progressNotification != null) {
                progressNotification = null;
            }
            // update the mean time
            if (receiveStartTime == null) {
                // A receive that ends without any progress still stamps the current time as its
                // last update.
                receiveStartTime = new Date();
            }
            AppUpdateTimeUtil.saveLastUpdateTime(receiveStartTime);
            receiveStartTime = null;
            if (isAutoReceive && !hasMailToReceive) {
                return;
            }
            // Finishing with mail expected counts as one more progress step and refreshes the
            // widget.
            if (hasMailToReceive) {
                receivedCount++;
                Intent widgetIntent = new Intent(
                        "com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
                widgetIntent
                        .setClassName("com.belnonex.mobile_phone.nxmail",
                                "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                context.getApplicationContext().sendBroadcast(widgetIntent);
            }
            Log.v("update_success", "sReceivedCount=" + receivedCount);
            if (receivedCount > 0) {
                sendNewMessageReceived(context, accountIds);
            }
            // Mailbox-only updates clear the progress notification and end. They send the end
            // broadcast themselves unless in a receiving state.
            if (isUpdateNoReceiveMailBox) {
                NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 1);
                if (!isReceivingState(v)) {
                    context.sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END"));
                }
                return;
            }
            int countAll = 0;//count of mails to notify
            int currentReceivedCount = 0;//count stored as received
            try {
                if (hasMailToReceive) {
                    countAll = MailFolderFacade
                            .countAllMailItems(context, false);
                    newArrivedCount = countAll - MailFolderFacade
                            .countAllMailItems(context, true);
                    // countUpdated tells NotificationCommonUtils that the end-of-receive counts
                    // were taken in this call.
                    NotificationCommonUtils.countUpdated = true;
                    if (PrivacyModeHelper.enabled) {
                        NewMailCountNotifier.updateBatteryIcon(context, newArrivedCount);
                    }
                    if (countAll < 0) {
                        countAll = 0;
                        newArrivedCount = 0;
                    } else if (countAll > 0 && NotificationCommonUtils.pendingCount > 0) {
                        // Unlike the -1 branch, this one stores the absolute total as
                        // lastNotificationId before reducing it, so the message load below starts
                        // from that value.
                        if (countAll >= NotificationCommonUtils.pendingCount) {
                            NotificationCommonUtils.lastNotificationId = countAll;
                            // only the mails beyond the count known at start are new
                            countAll = countAll - NotificationCommonUtils.pendingCount;
                            newArrivedCount = newArrivedCount - privacyMailCount;
                        } else {
                            countAll = 0;
                            newArrivedCount = 0;
                        }
                    }
                } else {
                    newArrivedCount = 0;
                }
                if (PrivacyModeHelper.enabled) {
                    if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                        // secret mails are not notified
                        if (countAll - newArrivedCount >= 0) {
                            currentReceivedCount = countAll;
                            countAll = countAll - newArrivedCount;
                        } else {
                            currentReceivedCount = newArrivedCount;
                            countAll = 0;
                        }
                    } else {
                        currentReceivedCount = countAll;
                    }
                }
            } catch (MailException e) {
                Log.v("NotificationUtilsForOreo", e.toString());
                e.printStackTrace();
            }
            Log.v("notify_update_success","NotificationCommonUtils.sCurrentNewArrivedMailCount="+NotificationCommonUtils.pendingCount);
            Log.v("notify_update_success","receivedCount="+countAll);
            // Receiving states skip all counting output and go to the else branch at the end of
            // this case.
            if (!isReceivingState(v)) {
                NewMailCountNotifier.updateNewMailCountWithWidget(context.getApplicationContext());

                SettingsStore.setCurrentReceivedCount(currentReceivedCount);
                SettingsStore.setCurrentPrivacyCount(newArrivedCount);

                SettingsStore.setCommunicatingComplete(1);
                // The first entry of accountIds takes precedence over accountId. Only
                // notifyPrivacyNewMail uses this value.
                long realAccountId = (null != accountIds && accountIds.length > 0 ) ? accountIds[0] : accountId;
                if (countAll != 0) {
                    List<Integer> notifyMailList = new ArrayList<>();
                    long mailAccountId = -1L;
                    try {
                        MessageInfo[] messageInfos = MailCoreFacade.loadMessages(context, 1,
                                NotificationCommonUtils.lastNotificationId, null, true);
                        if (messageInfos != null && messageInfos.length > 0) {
                            //Find first index notice
                            lastMailIndex = messageInfos.length - 1;
                            while (lastMailIndex >= 0) {
                                if (!NotificationCommonUtils.notificationTimes.containsKey(messageInfos[lastMailIndex].getIntegrateIndex())
                                        && !NotificationCommonUtils.notificationCache.containsKey(messageInfos[lastMailIndex].getIntegrateIndex())) {
                                    notifyMailList.add(lastMailIndex);
                                }
                                lastMailIndex--;
                            }
                        }
                        // Set before the loop so the first notifyNewMail call posts the group
                        // summary. As in the error branch, a null entry keeps the previous ids.
                        MailNotificationUtils.hasNewMailNotified = true;
                        int size = notifyMailList.size();
                        for (int i = 0;i < size; i++) {
                            MessageInfo messageInfo2 = messageInfos[notifyMailList.get(i)];
                            if (null != messageInfo2) {
                                messageId = messageInfo2.getId();
                                mailAccountId = messageInfo2.getAccountId();
                            }
                            Intent intent = new Intent(context,
                                    MailListActivity.class);
                            intent.putExtra("TURN_TO_WHICH_ACTIVITY", 3);
                            intent.putExtra("messageId", messageId);
                            intent.setAction("" + System.currentTimeMillis());
                            intent.putExtra("accountId", mailAccountId);
                            intent.putExtra("from", 7);
                            notifyNewMail(context, R.drawable.ic_stat_notify_mail, "receive end",
                                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT),
                                    Notification.FLAG_AUTO_CANCEL, mailAccountId, messageInfo2);
                        }
                    } catch (MailException e) {
                        e.printStackTrace();
                    }
                    NotificationCommonUtils.ringing = true;
                    Log.v("NotificationUtilsForOreo", "NotificationCommonUtils.isSuccessHasNotified="+NotificationCommonUtils.ringing);

                    // Without overlay permission, the arrival pop-up setting is switched off. The
                    // pop-up service therefore starts only when both the permission and the
                    // setting are present.
                    if (!Settings.canDrawOverlays(context)) {
                        SettingsStore.setMailArriveNotify(false);
                    }
                    if (SettingsStore.getMailArriveNotify()) {
                        // The pop-up receives the id and account of the last mail notified in the
                        // loop, which is the lowest scanned index, plus the new-mail count.
                        Intent intentnewwindow = new Intent(context, NewMailArrivePopWindowService.class);
                        intentnewwindow.putExtra("CONFIRM_TYPE", 30);
                        intentnewwindow.putExtra("messageId", messageId);
                        intentnewwindow.putExtra("accountId", mailAccountId);
                        Log.v("NotificationUtilsForOreo", "MESSAGEID=" +messageId+"ACCOUNTID="+mailAccountId);
                        intentnewwindow.putExtra("newReceiveMailCount", countAll);
                        Log.v("NotificationUtilsForOreo", "intent-NEW_RECEIVEMAIL_COUNT="+countAll);
                        context.startService(intentnewwindow);
                    } else {
                        NotificationCommonUtils.notificationsEnabled = false;
                    }
                    cancelNotification = false;
                } else {
                    // An automatic receive with no new mail and no counted progress ends quietly,
                    // sending only the end broadcast itself.
                    if (isAutoReceive && receivedCount == 0) {
                        NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 1);
                        NotificationCommonUtils.notificationsEnabled = false; //do receive NO new mail end
                        Intent intent = new Intent(
                                "com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END");
                        context.sendBroadcast(intent);
                        return;
                    }
                    if (PrivacyModeHelper.enabled && newArrivedCount > 0) {
                        NotificationCommonUtils.notificationsEnabled = false;
                    }
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    String notificationTickerText = context.getString(R.string.status_bar_receive_no_mail);
                    // Under privacy-off-and-contacts-on, the new mail may all be secret. If mail
                    // notify is enabled, the icon-only notification on id 90 is tried. Otherwise a
                    // manual receive shows "no mail".
                    if (PrivacyModeHelper.enabled
                            && PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                        if (newArrivedCount > 0) {
                            if (PrivacySettings.isMailNotifyEnabled(context)) {
                                notifyPrivacyNewMail(context, 90, realAccountId);
                                cancelNotification = false;
                            } else {
                                if (!isAutoReceive) {
                                    showNotification(context, 1,
                                            R.drawable.ic_stat_notify_receiving_mail_anim0,
                                            notificationTickerText,
                                            notificationTitle,
                                            notificationTickerText,
                                            pendingIntent, Notification.FLAG_AUTO_CANCEL);
                                }
                                cancelNotification = true;
                            }
                        } else {
                            showNotification(context, 1,
                                    R.drawable.ic_stat_notify_receiving_mail_anim0,
                                    notificationTickerText,
                                    notificationTitle,
                                    notificationTickerText,
                                    pendingIntent, Notification.FLAG_AUTO_CANCEL);
                            cancelNotification = true;
                        }
                    } else {
                        // show receive notification when no new mail
                        showNotification(context, 1,
                                R.drawable.ic_stat_notify_receiving_mail_anim0,
                                notificationTickerText,
                                notificationTitle,
                                notificationTickerText,
                                pendingIntent, Notification.FLAG_AUTO_CANCEL);
                        newArrivedCount = 0;
                        cancelNotification = true;
                    }
                }
            } else {
                // In a receiving state with progress counted, only id 1 is removed. Without
                // progress, the old-mail text is shown with no content intent and is cancelled
                // later.
                if (receivedCount != 0) {
                    NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 1);
                    return;
                }
                String notificationText = context.getString(
                        R.string.background_not_recive_old_mail);
                showNotification(context, 1,
                        R.drawable.ic_stat_notify_mail, notificationText,
                        notificationTitle, notificationText, null, Notification.FLAG_AUTO_CANCEL);
                cancelNotification = true;
            }
            break;
        }
        default:
            break;
        }

        // Branches that returned earlier skip this broadcast, so they send their own end broadcast
        // where one is needed.
        if ((status == 5 || status == -1) && !isReceivingState(v)) {
            Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END");
            context.sendBroadcast(intent);
        }
        Log.v("notifyUpdateMail()","isNeedCancel="+NotificationCommonUtils.vibrating+";isAfterReceived="+NotificationCommonUtils.notificationsEnabled);
        // When NotificationCommonUtils.vibrating is set, NotifyReserveTask runs one second later
        // and takes the place of the three-second cancel of id 1.
        if (NotificationCommonUtils.vibrating && (status == 5 || status == -1)) {
            new Timer().schedule(new NotifyReserveTask(context), 1000L);
        } else if (cancelNotification) {
            NotificationCommonUtils.scheduleCancelNotification(context, 1, 3000L);
        }

    }

    /**
     * Show toast
     * @param context
     * @param stringId
     */
    private static void showToast(Context context, int stringId) {
        // The toast is handed to a new thread running ToastRunnable, rather than being shown from
        // the calling thread.
        new Thread(new ToastRunnable(context, stringId)).start();
    }

    /**
     * Notify the Mail components status change
     *
     * @param context
     *            context
     * @param status
     *            Progress status
     * @param errorCode
     *            error code
     * @param accountId
     *            mail account id
     * @param folderId
     *            mail folder id
     * @param messageId
     *            message id
     * @param count
     *            count of this progress done
     * @param totalCount
     *            total count of this progress
     * @param referenceAccountId
     *            reference account id
     * @param referenceFolderId
     *            reference folder id
     * @param referenceMessageId
     *            reference message id
     * @param referenceMessageKind
     *            reference message kind
     */
    public static synchronized void notifySendStatus(Context context, int status,
            int errorCode, long accountId, long folderId, long messageId, int count,
            int totalCount, long referenceAccountId, long referenceFolderId,
            long referenceMessageId, int referenceMessageKind) {
        // Forwards only the first eight values. The reference account, folder, message and kind
        // are not used.
        notifySendStatus(context, status, errorCode, accountId,
                folderId, messageId, count, totalCount);
    }

    public static synchronized void notifySendStatus(Context context, int status,
            int errorCode, long accountId, long folderId, long messageId, int count, int totalCount) {
        String notificationTitle = context.getString(R.string.status_bar_title);
        String notificationText = null;
        String notificationTickerText = null;
        int icon = R.drawable.ic_stat_notify_sending_mail_anim0;
        boolean cancelNotification = false;
        PendingIntent pendingIntent = null;
        int flags = 0;
        // Every case posts on id 2. The privacy block after the switch decides whether the post is
        // withheld.
        switch (status) {
        case 5:
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationTickerText = context
                    .getString(R.string.status_bar_ticker_send_completed);
            Intent sendEndIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_SEND_END");
            context.sendBroadcast(sendEndIntent);//send end
            notificationText = notificationTickerText;
            // Only status 5 schedules FailedSendCheckTask, one second after posting.
            cancelNotification = true;
            flags = Notification.FLAG_AUTO_CANCEL;
            break;
        case 0: {
            // Clears any earlier send result on id 2 before the start notification appears.
            NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 2);
            Intent intent = new Intent(context,
                    NotificationDialogActivity.class);
            intent.putExtra("CONFIRM_TYPE", 20);
            intent.putExtra("CHECK_ACCOUNT_ID", accountId);
            intent.putExtra("SEND_TYPE", 2);
            pendingIntent = PendingIntent.getActivity(context, 2, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationTickerText = context
                    .getString(R.string.status_bar_ticker_send_start);
            // Each send starts with hasSecretMail cleared. Only the secret-state check below, or a
            // reserved send, can set it again.
            hasSecretMail = false;
            notificationText = notificationTickerText;
            flags = Notification.FLAG_NO_CLEAR;
            break;
        }
        case 2:
        case 3: {
            Intent intent = new Intent(context,
                    NotificationDialogActivity.class);
            intent.putExtra("CONFIRM_TYPE", 20);
            intent.putExtra("CHECK_ACCOUNT_ID", accountId);
            intent.putExtra("SEND_TYPE", 2);
            // Example: count 3 of 4 gives (int)(3/4*100) = 75, with the dialog intent and
            // no-clear. Count 4 of 4 switches to auto-cancel with an empty intent. A totalCount of
            // 0 shows 0. No ticker is set in this case.
            if (count == totalCount) {
                pendingIntent = PendingIntent.getActivity(context, 3,
                        new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                pendingIntent = PendingIntent.getActivity(context, 4, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                flags = Notification.FLAG_NO_CLEAR;
            }
            notificationText = context.getString(R.string.status_bar_ticker_sending,
                    totalCount > 0 ? (int) (((float) count) / totalCount * 100) : 0);
            break;
        }
        case -1: {
            // When the process is in the background, a data saver warning may be posted first.
            if (NotificationCommonUtils.isProcessInBackground(context)) {
                notifyDataSaver(context);
            }
            NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 2);
            // Error 107 only launches the CONFIRM_TYPE 70 dialog. No error notification and no
            // send-end broadcast follow.
            if (errorCode == 107) {
                Intent overSizeIntent = new Intent(context,
                        NotificationDialogActivity.class);
                overSizeIntent.putExtra("CONFIRM_TYPE", 70);
                overSizeIntent.putExtra("CHECK_ACCOUNT_ID", accountId);
                PendingIntent dialogIntent = PendingIntent.getActivity(context, 1, overSizeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    dialogIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                return;
            }
            String content = null;// notice action
            // Key example: account 3 and message 42 give "3:42". autoResend stays 1 when the
            // shared map is null or lacks the key, so auto resend is attempted unless a stored
            // value other than 1 is found.
            String key = String.valueOf(accountId) + ":"
                    + String.valueOf(messageId);
            // 1 when no value is stored for this mail
            int autoResend = 1;
            if (null != FujitsuMailApp.sharedMap && FujitsuMailApp.sharedMap.containsKey(key)) {
                autoResend = ((Integer) FujitsuMailApp.sharedMap.get(key)).intValue();
            }
            boolean needAutoSend = autoResend==1;
            // A non-retryable error, or a disabled resend, leaves content null. That selects the
            // generic send-error text below.
            if (needAutoSend && AlarmScheduler.isRetryableError(errorCode)) {
                if (AlarmScheduler.isOverLimit(context, true)) {
                    content = context
                            .getString(R.string.auto_resend_msg_over_limit);
                } else if (scheduleAutoResend(context, accountId,
                        messageId)) { // schedule succeeded
                    content = context
                            .getString(R.string.mail_has_changed_to_auto_resend);
                } else { // failed to schedule
                    content = context.getString(R.string.auto_send_msg_save_failed);
                }
            } else {
                content = null;
            }
            // The send-end broadcast goes out before the 501 check, so it is sent even when 501
            // returns early.
            Intent sendEndIntent2 = new Intent("com.belnonex.mobile_phone.fmail.ACTION_SEND_END");
            context.sendBroadcast(sendEndIntent2);
            // A 501 shows the CONFIRM_TYPE 40 dialog unless getTransmitDialogNotify is set. In
            // both cases it returns without posting any notification.
            if (errorCode == 501) {
                if (!SettingsStore.getTransmitDialogNotify()) {
                    Intent uimErrorIntent = new Intent(context,
                            NotificationDialogActivity.class);
                    uimErrorIntent.putExtra("CONFIRM_TYPE", 40);
                    uimErrorIntent.putExtra("CHECK_ACCOUNT_ID", accountId);
                    PendingIntent dialogIntent = PendingIntent.getActivity(context, 1, uimErrorIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        dialogIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationTickerText = (content == null) ? context
                    .getString(R.string.status_bar_ticker_send_error) : content;
            notificationText = notificationTickerText;
            icon = R.drawable.ic_stat_notify_sending_error;
            flags = Notification.FLAG_AUTO_CANCEL;
            break;
        }

        default:
            break;

        }

        // In privacy mode, the post is withheld while a secret mail is being sent under
        // privacy-off-and-contacts-on. Status 0 decides this by reading the message's two secret
        // states, and later statuses reuse the stored flag.
        if (PrivacyModeHelper.enabled) {
            if (status == 0) {
                if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                    MessageInfo messageinfo = null;
                    try {
                        // A failed lookup leaves messageinfo null, which counts as not secret.
                        messageinfo = MailCoreFacade.getSingleMessageInfo(context,
                                new IdInfo(accountId, folderId, messageId));
                    } catch (MailException e) {
                        e.printStackTrace();
                        messageinfo = null;
                    }

                    if (null != messageinfo
                            && (messageinfo.getSecretState1() == 1 || messageinfo
                                    .getSecretState2() == 1)) {
                        hasSecretMail = true;
                    }
                }
                if (!hasSecretMail) {
                    showNotification(context, 2,
                            icon, notificationTickerText, notificationTitle,
                            notificationText,
                            pendingIntent, flags);
                }
            } else if (status != 2 && status != 3) {
                if (status == 5) {
                    if (!hasSecretMail
                            || !PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                        showNotification(context, 2,
                                icon, notificationTickerText, notificationTitle,
                                notificationText,
                                pendingIntent, flags);
                    }
                } else if (!hasSecretMail
                        || !PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                    showNotification(context, 2,
                            icon, notificationTickerText, notificationTitle,
                            notificationText,
                            pendingIntent, flags);
                }
            } else if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                Log.v("FujitsuMail", "mail secret is :" + String.valueOf(hasSecretMail));
                if (!hasSecretMail) {
                    showNotification(context, 2,
                            icon, notificationTickerText, notificationTitle,
                            notificationText,
                            pendingIntent, flags);
                }
            } else {
                showNotification(context, 2,
                        icon, notificationTickerText, notificationTitle,
                        notificationText,
                        pendingIntent, flags);
            }
        } else {
            showNotification(context, 2,
                    icon, notificationTickerText, notificationTitle,
                    notificationText,
                    pendingIntent, flags);
        }

        if (cancelNotification) {
            new Timer().schedule(new FailedSendCheckTask(context),
                    1000L);
        }
    }

    /**
     * Notify the reserve or auto send
     *
     * @param context
     *            context
     * @param isReserve
     *            isReserve
     * @param status
     *            Progress status
     * @param accountId
     *            mail account id
     * @param folderId
     *            mail folder id
     * @param messageId
     *            message id
     * @param totalCount
     *            total count of this progress
     * @param count
     *            count of this progress done
     * @param errorCode
     *            error code
     */
    public static synchronized void notifyReserveSendStatus(Context context,
            boolean isReserve, int status, long accountId, long folderId,
            long messageId, int totalCount, int count, int errorCode) {
        String title = context
                .getString(R.string.status_bar_title_reserve_send);
        // Status 0 and statuses 2 and 3 post on id 6 and return. Any status other than 5 or -1
        // returns with nothing done. Statuses 5 and -1 clear id 6 and continue below.
        if (status != -1) {
            if (status == 0) {
                Intent startSendIntent = new Intent(
                        "SEND_RESERVE_OR_AUTOSEND_MAIL_BEGIN");
                startSendIntent.putExtra("accountId", accountId);
                startSendIntent.putExtra("messageId", messageId);
                context.sendBroadcast(startSendIntent);

                IdInfo idInfo = new IdInfo(accountId, folderId, messageId);
                // Keeps the ids of the mail now being sent in ReserveNotificationUtils for other
                // code to read.
                ReserveNotificationUtils.lastIdInfo = idInfo;
                // The start text is formatted with 0 percent.
                String tickerString2 = context.getString(isReserve ?
                        R.string.status_bar_ticker_reserve_sending : R.string.status_bar_ticker_auto_sending, 0);

                Intent intent2 = new Intent(context,
                        NotificationDialogActivity.class);
                intent2.putExtra("CONFIRM_TYPE", 20);
                intent2.putExtra("CHECK_ACCOUNT_ID", accountId);
                intent2.putExtra("SEND_TYPE", 6);
                PendingIntent pendingIntent2 = PendingIntent.getActivity(context,
                        0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                // This path only sets hasSecretMail and never clears it; notifySendStatus clears
                // it at status 0. With privacy mode on, the method returns here whether or not it
                // posted.
                if (PrivacyModeHelper.enabled) {
                    if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                        MessageInfo messageinfo = null;
                        try {
                            messageinfo = MailCoreFacade
                                .getSingleMessageInfo(context, idInfo);
                        } catch (MailException e) {
                            e.printStackTrace();
                        }

                        if (null != messageinfo
                                && (1 == messageinfo
                                        .getSecretState1() || 1 == messageinfo
                                        .getSecretState2())) {
                            hasSecretMail = true;
                        }
                    }
                    if (!hasSecretMail) {
                        showNotification(context, 6,
                            R.drawable.ic_stat_notify_sending_scheduled, tickerString2, title,
                            tickerString2, pendingIntent2, Notification.FLAG_NO_CLEAR);
                    }
                    return;
                }
                showNotification(context, 6,
                    R.drawable.ic_stat_notify_sending_scheduled, tickerString2, title,
                    tickerString2, pendingIntent2, Notification.FLAG_NO_CLEAR);
                return;
            }
            if (status == 2 || status == 3) {
                // Integer percentage: 1 of 3 gives 33, and a totalCount of 0 gives 0. No ticker is
                // passed, so progress updates do not show a ticker again.
                String tickerString3 = context.getString(isReserve ?
                        R.string.status_bar_ticker_reserve_sending : R.string.status_bar_ticker_auto_sending,
                       totalCount == 0 ? 0 : count * 100 / totalCount);

                Intent intent3 = new Intent(context,
                        NotificationDialogActivity.class);
                intent3.putExtra("CONFIRM_TYPE", 20);
                intent3.putExtra("CHECK_ACCOUNT_ID", accountId);
                intent3.putExtra("SEND_TYPE", 6);
                PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 0,
                        intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                // The hasSecretMail value read here is the one left by the status 0 call of this
                // send, or by an earlier send.
                if (PrivacyModeHelper.enabled
                        && PrivacySettings.isPrivacyOffAndContactsOn(context) && hasSecretMail) {
                    return;
                }

                showNotification(context, 6,
                        R.drawable.ic_stat_notify_sending_scheduled, null,
                        title, tickerString3, pendingIntent3,
                        Notification.FLAG_NO_CLEAR);
                return;
            }
            if (status != 5) {
                return;
            }
        }
        NotificationCommonUtils.cancelNotification2(context, 6);
        if (NotificationCommonUtils.isProcessInBackground(context)) {
            notifyDataSaver(context);
        }

        // Only a reserved send that failed with a retryable error is switched to auto resend. The
        // outcome is posted on id 2, the id also used by notifySendStatus.
        if (status == -1 && isReserve && AlarmScheduler.isRetryableError(errorCode)) {
            String content;// notice action
            if (AlarmScheduler.isOverLimit(context, true)) {
                content = context.getString(R.string.auto_resend_msg_over_limit);
            } else if (scheduleAutoResend(context, accountId,
                    messageId)) { // schedule succeeded
                content = context.getString(R.string.reserve_mail_has_changed_to_auto_resend);
            } else { // failed to schedule
                content = context.getString(R.string.auto_send_msg_save_failed);
            }
            if (PrivacyModeHelper.enabled && hasSecretMail
                    && PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                return;
            }

            showNotification(context, 2,
                    R.drawable.ic_stat_notify_sending_scheduled, content,
                    title, content,
                    PendingIntent.getActivity(context, 0, new Intent(),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
                    Notification.FLAG_AUTO_CANCEL);
            return;
        }

        // This point is reached by status 5, and by a status -1 that did not take the auto-resend
        // path. A 501 in either case opens the CONFIRM_TYPE 40 dialog.
        if (errorCode == 501) {
            Intent intent2 = new Intent(context,
                    NotificationDialogActivity.class);
            intent2.putExtra("CONFIRM_TYPE", 40);
            intent2.putExtra("CHECK_ACCOUNT_ID", accountId);
            PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 1, intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent2.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notify a newly received mail in the group of its account
     *
     * @param context
     *            context
     * @param icon
     *            icon of notification
     * @param title
     *            ticker of notification
     * @param pendingIntent
     *            pendingIntent of notification
     * @param flags
     *            flags of notification
     * @param accountId
     *            accountId
     * @param msgInfo
     *            msgInfo
     */
    public static void notifyNewMail(Context context,
            int icon, String title, PendingIntent pendingIntent, int flags,
            long accountId, MessageInfo msgInfo) {
        final String ticker = title;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The account lookup is used without a null check, so the account for accountId has to
        // exist.
        String accountName = MailDataManager.getInstance().getAccountInfoById(context, accountId)
                .getName();
        // A null message skips all building. latestNotification from an earlier call is then
        // posted again below, under an id that was not advanced.
        if (null != msgInfo) {
            // Sender text priority: a non-blank contact name found by address wins, then a
            // non-blank display name, then the normalized address. For example, no contact and a
            // blank display name show the normalized address. The registration name is replaced by
            // the lookup result whenever the address is non-empty.
            String summary = msgInfo.getFromAddress().getDisplayName();
            String contact = msgInfo.getFromAddress().getRegistrationName();
            String mailAddress = msgInfo.getFromAddress().getRealAddress();
            if(null!=mailAddress && !"".equals(mailAddress)) {
                contact = ContactLookupCache.getContactNameByEmail(MailUtil.normalizeAddress(mailAddress));
            }
            if (null != contact && !"".equals(contact.trim())) {
                summary = contact;
            } else if (null == summary || "".equals(summary.trim())) {
                summary = MailUtil.normalizeAddress(mailAddress);
            }

            String subject = msgInfo.getSubjectInfo().getTitle();

            // Each mail gets the next id, recorded against its integrate index. The receive loops
            // check that map to skip mails already notified.
            MailConstants.mailNotificationId = MailConstants.mailNotificationId + 1;
            NotificationCommonUtils.notificationTimes.put(msgInfo.getIntegrateIndex(), MailConstants.mailNotificationId);
            Notification summaryNotification = groupSummaryNotification;
            // Rebuilt when no summary is cached or the cached summary's group differs from this
            // account name; otherwise the previous summary is reused.
            if (summaryNotification == null || accountName != summaryNotification.getGroup()) {
                Long accountIdLong = accountId;
                AccountInfo account = MailDataManager.getInstance().getAccountInfoById(context, accountIdLong.longValue());
                // The channel id is accountId + "_" + address. It has to match a channel created
                // by createAccountChannel.
                String groupKey = accountIdLong + "_" + account.getAddress();
                Notification.Builder builder = new Notification.Builder(context, groupKey);
                Intent listIntent = new Intent(context, MailListActivity.class);
                listIntent.putExtra("from", 7);
                listIntent.putExtra("FOLDER_KIND", 0);
                PendingIntent listPendingIntent = PendingIntent.getActivity(context, 0,
                                              listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setSmallIcon(icon);
                builder.setColor(context.getResources().getColor(R.color.color_accent, null));
                // The group key is the account name, so the summary and the per-mail notifications
                // of one account bundle together. GROUP_ALERT_SUMMARY makes only the summary
                // alert.
                builder.setGroup(accountName);
                builder.setAutoCancel(true);
                builder.setStyle(new Notification.InboxStyle().setSummaryText(accountName));
                builder.setGroupSummary(true);
                builder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
                builder.setContentIntent(listPendingIntent);
                groupSummaryNotification = builder.build();
            }
            Long accountIdLong = accountId;
            AccountInfo account = MailDataManager.getInstance().getAccountInfoById(context, accountIdLong.longValue());
            String groupKey = accountIdLong + "_" + account.getAddress();
            // The per-mail builder uses the same account channel as the summary.
            Notification.Builder builder = new Notification.Builder(context, groupKey);
            Intent replyIntent = new Intent(context, MailWriterActivity.class);
            String bodyText = msgInfo.getSimpleBody();

            // MailDetailModel supplies the To, Cc and Bcc arrays and the mark flags passed to the
            // reply screen.
            MailDetailModel mailDetailModel = new MailDetailModel();
            mailDetailModel.setMessage(msgInfo);
            Bundle args = new Bundle();
            args.putInt("mailType", 1);
            args.putString("mailTitle", msgInfo.getSubjectInfo().getTitle());
            args.putString("fromAddress", msgInfo.getFromAddress().getRealAddress());
            args.putStringArray("toAddress", mailDetailModel.getToAddresses());
            args.putStringArray("ccAddress", mailDetailModel.getCcAddresses());
            args.putStringArray("bccAddress", mailDetailModel.getBccAddresses());
            args.putString("receiveTime", MailUtil.formatDateTime(msgInfo.getDate()));
            args.putBooleanArray("markType", mailDetailModel.getMarkFlags());
            args.putLong("mInfoAccountId", msgInfo.getAccountId());
            args.putLong("mInfoFolderId", msgInfo.getFolderId());
            args.putLong("mInfoId", msgInfo.getId());
            args.putInt("mMessageKind", msgInfo.getMessageState());
            args.putInt("contentsType", msgInfo.getContentsType());
            // The notification id travels with the reply extras, so the opened screen can refer to
            // this notification.
            args.putInt(MailConstants.notificationIdKey, MailConstants.mailNotificationId);
            // Unique actions keep the per-mail PendingIntents from replacing one another's extras;
            // request code 1 keeps the swipe intent apart from feedIntent of the same millisecond.
            replyIntent.setAction("" + System.currentTimeMillis());
            replyIntent.putExtras(args);
            Intent deleteAuthIntent = new Intent(context, NotificationActionService.class);
            deleteAuthIntent.putExtra("mInfoId", msgInfo.getIntegrateIndex());
            deleteAuthIntent.setAction("" + System.currentTimeMillis());
            deleteAuthIntent.putExtra("cancelNotification", true);
            // Swiping the notification away fires NotificationActionService with the integrate
            // index and cancelNotification set to true.
            PendingIntent pdIntent = PendingIntent.getService(context, 1,
                    deleteAuthIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent rpIntent = PendingIntent.getActivity(context, 0,
                    replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The reply action, labelled newmail_notify_reply, opens MailWriterActivity with the
            // message details.
            Notification.Action action = new Notification.Action.Builder(
                    Icon.createWithResource(context.getPackageName(), R.drawable.ic_delete_wht_24dp),
                        context.getString(R.string.newmail_notify_reply),
                        rpIntent).build();
            // The second action, labelled newmail_notify_delete, sends the message ids and the
            // notification id to NotificationActionService.
            Intent feedIntent = new Intent(context, NotificationActionService.class);
            feedIntent.putExtra("mInfoAccountId", msgInfo.getAccountId());
            feedIntent.putExtra("mInfoFolderId", msgInfo.getFolderId());
            feedIntent.putExtra("mInfoId", msgInfo.getId());
            feedIntent.putExtra(MailConstants.notificationIdKey, MailConstants.mailNotificationId);
            feedIntent.setAction("" + System.currentTimeMillis());
            PendingIntent fdIntent = PendingIntent.getService(context, 0, feedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Action action1 = new Notification.Action.Builder(
                    Icon.createWithResource(context.getPackageName(), R.drawable.ic_delete_wht_24dp),
                        context.getString(R.string.newmail_notify_delete),
                        fdIntent).build();
            builder.setSmallIcon(icon);
            builder.setColor(context.getResources().getColor(R.color.color_accent, null));
            builder.setTicker(ticker);
            if (summary != null) {
                builder.setContentTitle(summary);
            }
            if (subject != null) {
                builder.setContentText(subject);
            }
            // The expanded view shows the subject followed by the body, and only when a body
            // exists.
            if (bodyText != null) {
                builder.setStyle(new Notification.BigTextStyle().
                        bigText(subject + "\n" + bodyText).setSummaryText(accountName));
            }
            builder.setContentIntent(pendingIntent);
            builder.setDeleteIntent(pdIntent);
            builder.setGroup(accountName);
            builder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            // Both actions are attached only when an account name is present.
            if (accountName != null) {
               builder.addAction(action1)
                      .addAction(action);
            }
            latestNotification = builder.build();
            // The caller's flags overwrite the built flags.
            latestNotification.flags = flags;
        }

        isMuted = false;
        // Vibration is added only when no call is in progress and the account enables it. The
        // ringtone is only logged here, because sound comes from the channel.
        if (NotificationCommonUtils.isPhoning(context)) {
            isMuted = true;
        }
        if (!isMuted) {
            Log.d("NotificationUtilsForOreo", "RingtoneUri = " + SettingsStore.getRingtoneUri(accountId));
            if (MailDataManager.getInstance().isVibrateEnabled(accountId)) {
                latestNotification.defaults |= Notification.DEFAULT_VIBRATE;
            }
        }
        // Removes the receive progress notification on id 1 before the mail is posted.
        NotificationCommonUtils.cancelNotification2(context, 1);

        // do notify
        int notify_id = MailConstants.mailNotificationId;
        Notification notification = latestNotification;
        NotificationManager notificationManager2 = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.v("NotificationUtilsForOreo", "blinkled():notify_id=" + notify_id);
        // The summary id is accountId plus 20, so account 3 uses 23. It is posted only for the
        // first mail of a batch.
        int groupId = Integer.parseInt(String.valueOf(accountId)) + 20;
        if(MailNotificationUtils.hasNewMailNotified) {
            notificationManager2.notify(groupId, groupSummaryNotification);
            MailNotificationUtils.hasNewMailNotified = false;
        }
        // Posted under the id assigned above, so each mail stays as its own notification within
        // the group.
        notificationManager2.notify(notify_id, notification);
    }

    /**
     * Creates the notification channel group and the channel that notifyNewMail posts to, both
     * keyed accountId + "_" + address. With isReset true, the account's light, ringtone and
     * vibrate settings are applied. Otherwise lights are on, vibration is off and the sound is
     * left at its default. Android keeps these settings for a channel that already exists, so they
     * take effect only when the channel is new.
     */
    public static void createAccountChannel(Context context, Long accountId,
                                      boolean isReset) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        AccountInfo account = MailDataManager.getInstance().getAccountInfoById(context, accountId.longValue());
        String accountEmail = account.getAddress();
        String groupKey = accountId + "_" + accountEmail;
        // get settings for create new channel
        MailDataManager manager = MailDataManager.getInstance();
        // resolveRingtoneUri turns the account's stored ringtone setting into the Uri used as the
        // channel sound.
        Uri soundUri = NotificationCommonUtils.resolveRingtoneUri(context,
                SettingsStore.getRingtoneUri(accountId.longValue()));
        boolean needVibrate = manager.isVibrateEnabled(accountId.longValue());
        boolean needBlink = SettingsStore.getIlluminationEnabled(accountId.longValue());

        final AudioAttributes.Builder attrs = new AudioAttributes.Builder();
        // The channel sound plays on the notification stream.
        attrs.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION);
        String description = context.getString(R.string.notification_channel_title);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(groupKey, description, importance);
        String mailAccount = MailDataManager.getInstance().getAccountInfoById(context, accountId.longValue()).getAddress();
        // The group has the same id as the channel and shows the account address as its name.
        NotificationChannelGroup group = new NotificationChannelGroup(groupKey, mailAccount);
        notificationChannel.setGroup(group.getId());
        notificationChannel.setShowBadge(true);
        if(isReset) {
           notificationChannel.enableLights(needBlink);
           notificationChannel.setSound(soundUri, attrs.build());
           notificationChannel.enableVibration(needVibrate);
        } else {
           notificationChannel.enableLights(true);
           notificationChannel.enableVibration(false);
        }
        notificationChannel.setLightColor(Color.BLUE);
        notificationManager.createNotificationChannelGroup(group);
        notificationManager.createNotificationChannel(notificationChannel);

    }

    /**
     * Creates "defaultchannel", which every builder in this class uses except the per-mail and
     * summary builders. Low importance and no badge. Calling it again leaves an existing channel's
     * user settings in place.
     */
    public static void createDefaultChannel(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String description = context.getString(R.string.notification_channel_others_title);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel notificationChannel =
                new NotificationChannel("defaultchannel", description, importance);
        notificationChannel.setShowBadge(false);
        notificationChannel.setLightColor(Color.BLUE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    private static void notifyPrivacyNewMail(Context context, int notifyId, long accountId) {
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (PrivacyModeHelper.enabled && PrivacySettings.isPrivacyOffAndContactsOn(context)) {
            int privacyCount = SettingsStore.getCurrentPrivacyCount();
            // Posts the icon-only notification on id 90 only when every received mail counted was
            // a privacy mail and mail notify is enabled. For example, received 2 with privacy 2
            // posts, while received 3 with privacy 2 does not.
            if (SettingsStore.getCurrentReceivedCount() - privacyCount == 0 && privacyCount > 0
                    && PrivacySettings.isMailNotifyEnabled(context)) {
                Notification notification = new Notification.Builder(context, "defaultchannel")
                        .setSmallIcon(R.drawable.ic_stat_notify_mail).build();
                NotificationManager privacyNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                privacyNotificationManager.notify(notifyId, notification);
            }
        }
    }

    public static void dumpStatus(String tag, int status, int errorCode, long accountId, long folderId,
            long messageId, int currentSize, int totalSize, long referenceAccountId, long referenceFolderId,
            long referenceMessageId, int referenceMessageKind) {
        // Logs every value on its own line, under the given tag or under the default tag when the
        // tag is null.
        Log.d(tag == null ? "NotificationUtilsForOreo" : tag,
                StringBuilderUtil.create("dump :\n status = ", status, "\n errorCode = ", errorCode, "\n accountId = ")
                .append(accountId).append("\n folderId = ").append(folderId).append("\n messageId = ")
                .append(messageId).append("\n currentSize = ").append(currentSize).append("\n totalSize = ")
                .append(totalSize).append("\n referenceAccountId = ").append(referenceAccountId)
                .append("\n referenceFolderId = ").append(referenceFolderId).append("\n referenceMessageId = ")
                .append(referenceMessageId).append("\n referenceMessageKind = ").append(referenceMessageKind)
                .toString());
    }

    /**
     * Show a notification without category and channel update
     */
    public static void showSimpleNotification(Context context, int notifyId, int icon, String ticker,
            String contextTitle, String contenText, PendingIntent intent, int flags) {
        // Same as showNotification, except that it sets no email category and no channel id after
        // construction, and it posts even for a "receive end" ticker.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context, "defaultchannel");
        builder.setSmallIcon(icon);
        builder.setColor(ContextCompat.getColor(context, R.color.color_accent));
        builder.setTicker(ticker);
        if (contextTitle != null) {
            builder.setContentTitle(contextTitle);
        }
        if (contenText != null) {
            builder.setContentText(contenText);
        }
        builder.setContentIntent(intent);
        Notification notification = builder.build();
        notification.flags = flags;
        notificationManager.notify(notifyId, notification);
    }

    private static void notifyReceiveStart(Context context, long accountId) {
        // Marks the start of a manual receive for NotificationCommonUtils and zeroes the counts
        // stored in SettingsStore before anything is shown.
        NotificationCommonUtils.notificationsEnabled = true;
        SettingsStore.setCommunicatingComplete(0);
        SettingsStore.setCurrentReceivedCount(0);
        SettingsStore.setCurrentPrivacyCount(0);

        Intent intent;
        intent = new Intent("com.belnonex.mobile_phone.fmail.MAIL_UPDATING");
        context.sendBroadcast(intent);
        // Clears the old rest-mail error on id 10, the previous progress or result on id 1, and
        // the error on id 8.
        NotificationCommonUtils.cancelNotification2(context, 10);
        NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 1);
        NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(context, 8);

        // Zeroing the counters makes the first status 3 callback count as progress, because its
        // position differs from 0 and 0 unless it is also 0 and 0.
        currentCount = 0;
        totalCount = 0;
        receivedCount = 0;
        newArrivedCount = 0;

        Intent dialogIntent = new Intent(context, NotificationDialogActivity.class);
        dialogIntent.putExtra("CONFIRM_TYPE", 10);
        dialogIntent.putExtra("CHECK_ACCOUNT_ID", accountId);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, dialogIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String notificationTitle = context.getString(R.string.status_bar_title);
        String notificationText = context.getString(R.string.status_bar_receive_start);
        String notificationTickerText = notificationText;
        int icon =  R.drawable.ic_stat_notify_receiving_mail_anim0;
        // The start notification on id 1 cannot be cleared by the user. Later progress updates or
        // the finish branches replace or cancel it.
        int flags = Notification.FLAG_NO_CLEAR;
        showNotification(context, 1,
                icon, notificationTickerText,
                notificationTitle, notificationText, pIntent, flags);
    }

    /**
     * get fail reason
     *
     * @param context
     *            context
     * @param errCode
     *            error code
     * @param text
     *            message used for imap errors when not empty
     * @param doProcess
     *            flag
     * @return err msg
     */
    private static String getErrorMessage(Context context, int errCode, String text, boolean doProcess) {
        // Maps an error code to a message string. A null return means the caller posts no error
        // notification.
        String errorMsg = text;
        if(errCode == 501) {
            errorMsg = context.getString(R.string.background_receive_dialog_canceled_message);
        }else if(errCode == 406){
            errorMsg = context.getString(R.string.dlg_msg_faild_recive_by_no_space);
        }else if(errCode == 408){
            errorMsg = context.getString(R.string.dlg_msg_faild_recive_by_db_full);
        }else if(errCode == 409){
            errorMsg = context.getString(R.string.dlg_msg_faild_recive_by_no_space);
        }else if(errCode == 113){
            errorMsg = context.getString(R.string.dlg_msg_not_exist_uimcard);
        } else if(errCode == 101 || errCode == 104
                || errCode == 105 || errCode == 112){
            errorMsg = context.getString(R.string.dlg_msg_connection_error);
        } else if(errCode == 106 || errCode == 107 ||
                errCode == 502 || errCode == 108){
            errorMsg = context.getString(R.string.dlg_msg_interrupted_connection);
        } else if(errCode == 102 || errCode == 103 ||
                errCode == 115 || errCode == 116 ||
                errCode == 117){
            errorMsg = context.getString(R.string.dlg_msg_authentication_error);
        } else if(errCode == 111){
            errorMsg = context.getString(R.string.failed_communication_outside_range);
        } else if(errCode == 118){
            errorMsg = context.getString(R.string.failed_communication_airplane);
        } else if(errCode >= 1000 && errCode <= 1999){
            //imap error
            if (errorMsg == null || errorMsg.length() <= 0) {
                // For codes 1000 to 1999, the caller's text is used when it is non-empty.
                // Otherwise the generic network error string is used.
                errorMsg = context.getString(R.string.dlg_msg_network_error);
            }
        }else if(errCode == 120){
            errorMsg=context.getString(R.string.msg_already_sending_for_recieve);
        }else {
            Log.i("NotificationUtilsForOreo", StringBuilderUtil.create("sServerHasRestMail = ")
                    .append(serverHasRestMail).append(" sHasMailToReceive = ").append(hasMailToReceive).toString());
            // Unlisted codes: a false doProcess always gives the generic receive error. A true
            // doProcess gives the rest-mail error only while serverHasRestMail is set, and null
            // otherwise.
            if (!doProcess) {
                errorMsg = context.getString(R.string.dlg_msg_mail_receive_error);
            } else if (serverHasRestMail) {
                errorMsg = context.getString(R.string.status_bar_receive_error);
            } else {
                errorMsg = null;
            }
        }
        return errorMsg;
    }

    /**
     * switch a failed mail to auto resend ten minutes later
     *
     * @return true if the auto resend was scheduled
     */
    private static boolean scheduleAutoResend(Context context, long accountId, long messageId) {
        // The resend time is 600000 ms, ten minutes after now. For example, a failure at 12:00:00
        // is scheduled for 12:10:00, and the alarm is keyed by the returned id.
        long sendTime = System.currentTimeMillis() + 600000L;
        long resendId = ToSendHosuuOshiraseMailService.setAutoResendData(context.getContentResolver(), accountId, messageId, sendTime);
        // A negative id from setAutoResendData means no reservation was made, so nothing is
        // scheduled.
        if (resendId > -1L) {
            AlarmScheduler.scheduleAlarm(context, resendId, sendTime);
            return true;
        }
        return false;
    }

    private static void sendNewMessageReceived(Context context, long[] accountIds) {
        // A null or empty array sends nothing, so listeners only hear about new mail when account
        // ids are known.
        if (accountIds != null && accountIds.length != 0) {
            Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_NEW_MSG_RECEVIED");
            intent.putExtra("new_msg_recevied_accountIds", accountIds);
            context.sendBroadcast(intent);
        }
    }

    public static boolean isReceivingState(int v) {
        // The four values listed here make the receive branches skip their counting and
        // end-broadcast steps.
        return v == 22 || v == 27 || v == 30 || v == 32;
    }
}
