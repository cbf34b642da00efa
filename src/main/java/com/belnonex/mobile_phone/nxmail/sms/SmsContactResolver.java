package com.belnonex.mobile_phone.nxmail.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes the messages of Android's SMS provider, and names numbers from the contacts.
 */
public class SmsContactResolver {
    private static final String[] PROJECTION = {
            Telephony.Sms._ID, Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.SUBJECT,
            Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE, Telephony.Sms.READ};
    /** Received and sent messages; drafts, outbox and failed ones are not listed. */
    private static final String LISTED = Telephony.Sms.TYPE + " IN (1, 2)";

    /** Number of received and sent messages. */
    public static int getSmsCount(Context context) {
        return count(context, LISTED, null);
    }

    /** Number of unread received messages. */
    public static int getSmsUnreadCount(Context context) {
        return count(context, Telephony.Sms.TYPE + " = 1 AND " + Telephony.Sms.READ + " = 0", null);
    }

    private static int count(Context context, String selection, String[] args) {
        Cursor c = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[] {Telephony.Sms._ID}, selection, args, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /**
     * Messages newest first: count of them from position start (1 is the newest), of one thread,
     * or of all when threadId is below 0.
     */
    public static SmsInfo[] getSmsList(Context context, long threadId, int start, int count) {
        String selection = LISTED;
        String[] args = null;
        if (threadId >= 0) {
            selection += " AND " + Telephony.Sms.THREAD_ID + " = ?";
            args = new String[] {String.valueOf(threadId)};
        }
        List<SmsInfo> list = new ArrayList<SmsInfo>();
        Cursor c = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, PROJECTION,
                selection, args, Telephony.Sms.DATE + " DESC");
        if (c == null) {
            return new SmsInfo[0];
        }
        try {
            if (start >= 1 && c.moveToPosition(start - 1)) {
                do {
                    String address = c.getString(2);
                    list.add(new SmsInfo(c.getLong(0), c.getLong(1), address,
                            resolveName(context, address), c.getString(3), c.getString(4),
                            c.getLong(5), c.getInt(6), c.getInt(7)));
                } while (list.size() < count && c.moveToNext());
            }
        } finally {
            c.close();
        }
        return list.toArray(new SmsInfo[list.size()]);
    }

    /** Marks one message read; true when it was found. */
    public static boolean markAsRead(Context context, long id) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        return context.getContentResolver().update(
                Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, String.valueOf(id)), values, null,
                null) > 0;
    }

    /** Deletes the messages; true when every one was deleted. */
    public static boolean deleteSmsMessages(Context context, SmsInfo[] smsInfos) {
        ContentResolver resolver = context.getContentResolver();
        boolean deleted = true;
        for (SmsInfo info : smsInfos) {
            if (resolver.delete(Uri.withAppendedPath(Telephony.Sms.CONTENT_URI,
                    String.valueOf(info.getId())), null, null) <= 0) {
                deleted = false;
            }
        }
        return deleted;
    }

    /** The display name of the contact holding the number, or "" when none does. */
    public static String resolveName(Context context, String number) {
        if (number == null || number.length() == 0) {
            return "";
        }
        Cursor c = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number)),
                new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (c == null) {
            return "";
        }
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }
}
