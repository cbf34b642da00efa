package com.belnonex.mobile_phone.emailcommon.provider;

import android.content.Context;
import android.net.Uri;

/**
 * Names of the Exchange module's content provider. The URIs stay null until init() has run, so
 * callers that check them take their "no provider" branch before that.
 */
public abstract class EmailContent {
    public static String AUTHORITY;
    public static Uri CONTENT_URI;

    public static final String RECORD_ID = "_id";
    public static final String[] ID_PROJECTION = new String[] { RECORD_ID };

    /**
     * Sets the authority and the table URIs. Safe to call more than once.
     */
    public static synchronized void init(Context context) {
        if (AUTHORITY != null) {
            return;
        }
        AUTHORITY = "com.belnonex.mobile_phone.email.provider";
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        Account.initAccount();
        Mailbox.initMailbox();
    }
}
