/*
 * Maps one mailbox row to a plain object. EmailContent.init() calls initMailbox() to set
 * CONTENT_URI, and restoreMailboxWithId() reads the row whose id is appended to that URI. Before
 * init() the URI is null, and the lookup returns null without a query.
 */
package com.belnonex.mobile_phone.emailcommon.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A row of the Exchange provider's mailbox table.
 */
public final class Mailbox extends EmailContent {
    public static final String TABLE_NAME = "Mailbox";
    public static Uri CONTENT_URI;

    public static final String DISPLAY_NAME = "displayName";
    public static final String ACCOUNT_KEY = "accountKey";
    public static final String TYPE = "type";
    public static final String UNREAD_COUNT = "unreadCount";

    public static final String[] CONTENT_PROJECTION = new String[] {
            RECORD_ID, DISPLAY_NAME, ACCOUNT_KEY, TYPE, UNREAD_COUNT
    };

    public long mId;
    public String mDisplayName;
    public long mAccountKey;
    public int mType;
    public int mUnreadCount;

    static void initMailbox() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/mailbox");
    }

    /**
     * Returns the mailbox with this id, or null when there is none (or no provider).
     */
    public static Mailbox restoreMailboxWithId(Context context, long id) {
        if (CONTENT_URI == null) {
            return null;
        }
        // The id goes into the URI path rather than into a selection, so only the row with that
        // _id is asked for; an unknown id gives an empty cursor and so null.
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(CONTENT_URI, id),
                CONTENT_PROJECTION, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Mailbox mailbox = new Mailbox();
            // Indexes 0 to 4 follow CONTENT_PROJECTION: _id, displayName, accountKey, type,
            // unreadCount.
            mailbox.mId = c.getLong(0);
            mailbox.mDisplayName = c.getString(1);
            mailbox.mAccountKey = c.getLong(2);
            mailbox.mType = c.getInt(3);
            mailbox.mUnreadCount = c.getInt(4);
            return mailbox;
        } finally {
            // The cursor is closed on every path, including the return for an empty cursor.
            c.close();
        }
    }
}
