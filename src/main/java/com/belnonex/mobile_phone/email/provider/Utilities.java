package com.belnonex.mobile_phone.email.provider;

import android.net.Uri;

/**
 * Helpers for the URIs the mail screens are handed.
 */
public class Utilities {
    private static final String DOWNLOADS_DOCUMENTS_AUTHORITY =
            "com.android.providers.downloads.documents";

    /** Whether the URI is a document of the system Downloads provider. */
    public static boolean isDownloadsDocument(Uri uri) {
        return uri != null && DOWNLOADS_DOCUMENTS_AUTHORITY.equals(uri.getAuthority());
    }
}
