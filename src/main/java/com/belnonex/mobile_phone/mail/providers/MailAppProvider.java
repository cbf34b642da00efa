/*
 * Gives one fixed content URI under the account-cache authority, parsed once at class load and
 * returned to every caller.
 */
package com.belnonex.mobile_phone.mail.providers;

import android.net.Uri;

/**
 * Where the shared-mail module lists its accounts.
 */
public class MailAppProvider {
    public static final String AUTHORITY = "com.belnonex.mobile_phone.mail.accountcache";
    private static final Uri ACCOUNTS_URI = Uri.parse("content://" + AUTHORITY + "/");

    public static Uri getAccountsUri() {
        return ACCOUNTS_URI;
    }
}
