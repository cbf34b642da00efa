/*
 * Maps one account row of the provider to a plain object. EmailContent.init() calls initAccount()
 * to build CONTENT_URI, and restoreAccountWithAddress() then queries by email address and copies
 * the first row's columns into a new Account. Until init() has run, CONTENT_URI is null and the
 * lookup returns null without querying. getUri() appends mId to CONTENT_URI, so it needs both
 * init() and a loaded or set id.
 */
package com.belnonex.mobile_phone.emailcommon.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A row of the Exchange provider's account table.
 */
public final class Account extends EmailContent {
    public static final String TABLE_NAME = "Account";
    public static Uri CONTENT_URI;

    public static final String DISPLAY_NAME = "displayName";
    public static final String EMAIL_ADDRESS = "emailAddress";
    public static final String SYNC_INTERVAL = "syncInterval";

    public static final String[] CONTENT_PROJECTION = new String[] {
            RECORD_ID, DISPLAY_NAME, EMAIL_ADDRESS, SYNC_INTERVAL
    };
    /**
     * These indexes follow the order of CONTENT_PROJECTION; reordering that array without them
     * would read the wrong columns.
     */
    private static final int CONTENT_ID_COLUMN = 0;
    private static final int CONTENT_DISPLAY_NAME_COLUMN = 1;
    private static final int CONTENT_EMAIL_ADDRESS_COLUMN = 2;
    private static final int CONTENT_SYNC_INTERVAL_COLUMN = 3;

    public long mId;
    public String mDisplayName;
    public String mEmailAddress;
    public int mSyncInterval;

    static void initAccount() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/account");
    }

    public Uri getUri() {
        return ContentUris.withAppendedId(CONTENT_URI, mId);
    }

    /**
     * Returns the account with this address, or null when there is none (or no provider).
     */
    public static Account restoreAccountWithAddress(Context context, String emailAddress) {
        if (CONTENT_URI == null) {
            return null;
        }
        // Exact match on the address column; when several rows share the address, only the first
        // one the cursor returns is used.
        Cursor c = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                EMAIL_ADDRESS + "=?", new String[] { emailAddress }, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Account account = new Account();
            account.mId = c.getLong(CONTENT_ID_COLUMN);
            account.mDisplayName = c.getString(CONTENT_DISPLAY_NAME_COLUMN);
            account.mEmailAddress = c.getString(CONTENT_EMAIL_ADDRESS_COLUMN);
            account.mSyncInterval = c.getInt(CONTENT_SYNC_INTERVAL_COLUMN);
            return account;
        } finally {
            // The cursor is closed on every path, including the return for an empty cursor.
            c.close();
        }
    }
}
