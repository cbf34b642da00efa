/*
 * Content provider that serves reads only: insert, update, delete and getType do nothing and
 * return null or 0. query sends each URI through the static matcher. "mail" gives a filtered query
 * on the DOCK_NEWMAIL table, and "mail/<n>" limits that query to the row whose id column equals n.
 * "account" gives an in-memory one-row cursor holding 1 or 0 from MailUtil.hasExtraFilters(). Any
 * other URI returns a null cursor.
 */
package com.belnonex.mobile_phone.nxmail.privacy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

public class PrivacyContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.belnonex.mobile_phone.nxmail.provider";
    public static final int ACCOUNT_DIR = 2;
    public static final int MAIL_DIR = 0;
    public static final int MAIL_ITEM = 1;
    private static final UriMatcher uriMatcher;

    static {
        // Patterns are registered once per class load, so every provider instance shares one
        // matcher; the "#" wildcard only matches a numeric last segment.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "mail", MAIL_DIR);
        uriMatcher.addURI(AUTHORITY, "mail/#", MAIL_ITEM);
        uriMatcher.addURI(AUTHORITY, "account", ACCOUNT_DIR);
    }

    /**
     * Static, so the helper outlives one provider instance; onCreate builds it only while it is
     * still null, with database "MailCount.db" at version 2.
     */
    public static NewMailDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        if (dbHelper == null) {
            dbHelper = new NewMailDbHelper(getContext(), "MailCount.db", null, 2);
        }
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Relies on onCreate having set dbHelper; the writable handle is opened even though query
        // only reads.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case MAIL_DIR:
                cursor = db.query("DOCK_NEWMAIL", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case MAIL_ITEM:
                // For "mail/42" getPathSegments() is ["mail", "42"], so index 1 is "42"; it is
                // passed as a bound argument to "id = ?" rather than spliced into the SQL.
                String mailId = uri.getPathSegments().get(1);
                cursor = db.query("DOCK_NEWMAIL", projection, "id = ?", new String[]{mailId}, null, null, sortOrder);
                break;
            case ACCOUNT_DIR:
                // AppContext is initialised with the provider's context before MailUtil is
                // consulted below.
                AppContext.init(getContext());
                ContentValues cv = new ContentValues();
                cv.put("isAccountExist", MailUtil.hasExtraFilters());
                String[] columns = new String[]{"isAccountExist"};
                boolean isAccountExist = MailUtil.hasExtraFilters();
                // The boolean is stored as an integer, so true gives the single row {1} and false
                // gives {0}.
                int accountExistFlag = 0;
                if (isAccountExist) {
                    accountExistFlag = 1;
                }
                cursor = new MatrixCursor(columns, 1);
                ((MatrixCursor) cursor).addRow(new Object[]{accountExistFlag});
                break;
        }
        // Stays null when the URI matches none of the three patterns.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
