package lib.mail.alarm.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;

/**
 * Alarms of reserved and automatic sending: one RTC_WAKEUP alarm per mail_detail row, delivered
 * to ReservationReceiver as ACTION_RESERVATION with the row URI as data (as
 * ReservationService re-arms them after a boot); the retry and limit rules of automatic resend.
 */
public class AlarmScheduler {

    /** Most rows of one kind (reserved, or automatic send) that may wait at once. */
    static final int MAX_WAITING_MAILS = 10;

    private static PendingIntent alarmIntent(Context context, long rowId) {
        Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_RESERVATION");
        intent.setData(ContentUris.withAppendedId(MailDetailColumns.MAIL_DETAIL_URI, rowId));
        intent.setClassName("com.belnonex.mobile_phone.nxmail",
                "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
        return PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Sets the row's alarm to the time (milliseconds, wall clock). */
    public static void scheduleAlarm(Context context, long rowId, long timeMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, alarmIntent(context, rowId));
    }

    /** Cancels the row's alarm. */
    public static void cancelAlarm(Context context, long rowId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(context, rowId);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * A send that failed with a network error (the codes the notifications treat as network
     * errors) may be sent again.
     */
    public static boolean isRetryableError(int errorCode) {
        switch (errorCode) {
            case 101:
            case 104:
            case 105:
            case 111:
            case 112:
            case 118:
            case 402:
            case 406:
            case 409:
                return true;
            default:
                return false;
        }
    }

    /**
     * True when no more mails of the kind may wait: automatic sends (type -2 rows) when autoSend,
     * reserved sends (type -1 rows) otherwise.
     */
    public static boolean isOverLimit(Context context, boolean autoSend) {
        Cursor cursor = context.getContentResolver().query(MailDetailColumns.MAIL_DETAIL_URI,
                new String[] { MailDetailColumns._ID }, "type=?",
                new String[] { autoSend ? "-2" : "-1" }, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() >= MAX_WAITING_MAILS;
        } finally {
            cursor.close();
        }
    }
}
