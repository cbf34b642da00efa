package com.belnonex.mobile_phone.email;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.belnonex.mobile_phone.emailcommon.provider.Mailbox;
import com.belnonex.mobile_phone.nxmail.R;

/**
 * Notifications of the shared-mail (Exchange) side, and its unread and new-mail counts.
 */
public class NotificationController {
    public static final int NOTIFICATION_ID_SEND_ERROR = 0x20000001;
    public static final int NOTIFICATION_ID_CHANGE_SYNC_INTERVAL = 0x20000002;
    public static final int NOTIFICATION_ID_DATA_SAVER = 0x20000003;
    public static final String CHANNEL_ID = "exchange_notice";

    /** Mailbox column with the number of mails that arrived since the user last looked. */
    public static final String NEW_MESSAGE_COUNT = "newMessageCount";

    private static NotificationController sInstance;
    private final Context mContext;
    private final NotificationManager mNotificationManager;

    private NotificationController(Context context) {
        mContext = context.getApplicationContext();
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController(context);
        }
        return sInstance;
    }

    /** Unread mails over all mailboxes of the Exchange provider; 0 without it. */
    public static int getUnreadCount() {
        return sumMailboxColumn(Mailbox.UNREAD_COUNT);
    }

    /** Newly arrived mails over all mailboxes of the Exchange provider; 0 without it. */
    public static int getNewArrivalCount() {
        return sumMailboxColumn(NEW_MESSAGE_COUNT);
    }

    private static int sumMailboxColumn(String column) {
        NotificationController nc;
        synchronized (NotificationController.class) {
            nc = sInstance;
        }
        if (nc == null || Mailbox.CONTENT_URI == null) {
            return 0;
        }
        Cursor c = nc.mContext.getContentResolver().query(Mailbox.CONTENT_URI,
                new String[] { column }, null, null, null);
        if (c == null) {
            return 0;
        }
        int sum = 0;
        try {
            while (c.moveToNext()) {
                sum += c.getInt(0);
            }
        } finally {
            c.close();
        }
        return sum;
    }

    private void notify(int id, int titleRes, int textRes) {
        if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.exchange_notice_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification n = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_exchange_notification)
                .setContentTitle(mContext.getString(titleRes))
                .setContentText(mContext.getString(textRes))
                .setAutoCancel(true)
                .build();
        mNotificationManager.notify(id, n);
    }

    /** Tells the user that short sync intervals were raised to the 15-minute minimum. */
    public void showChangeSyncIntervalNotification() {
        notify(NOTIFICATION_ID_CHANGE_SYNC_INTERVAL, R.string.change_sync_interval_title,
                R.string.change_sync_interval_text);
    }

    /** Tells the user that Data Saver keeps Exchange mail from syncing in the background. */
    public void showDataSavingNotification() {
        notify(NOTIFICATION_ID_DATA_SAVER, R.string.data_saver_on_title,
                R.string.data_saver_on_text);
    }

    public void cancelDataSaverNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID_DATA_SAVER);
    }
}
