/*
 * Exposes the mail_detail table of the common mail database through a content provider, either as
 * all rows or as one row chosen by _id. A UriMatcher sorts each URI into the ALL or ONE case, and
 * any other URI throws IllegalArgumentException. Every write runs in an immediate transaction
 * through MailDatabaseHelper and is rolled back unless the commit was reached. After that, delete
 * and update notify observers of the request URI, and insert notifies them of the new row's URI.
 * When the common database helper is missing, the methods return 0 or null instead of throwing.
 */
package com.belnonex.mobile_phone.nxmail.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabaseHelper;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;

import java.util.HashMap;

/**
 * @brief This is the content provider for mail detail table
 */

public class ReservationProvider extends ContentProvider{
    private static final int ALL = 0;

    /**
     * ONE also serves as the path-segment index of the row id. For mail_detail/5 the segments are
     * mail_detail and 5, so get(ONE) yields "5".
     */
    private static final int ONE = 1;

    private static final String TABLE_NAME = "mail_detail";

    private static final String MAIL_AUTHORITY = "fujitsu_mail";

    private static final String _ID = "_id";

    /**
     * Maps MAIL_AUTHORITY/mail_detail to ALL and mail_detail/<number> to ONE. Because '#' only
     * matches digits, mail_detail/abc yields NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(MAIL_AUTHORITY, TABLE_NAME, ALL);
        uriMatcher.addURI(MAIL_AUTHORITY, TABLE_NAME + "/#", ONE);
    }

    /**
     * This map is handed to SQLiteQueryBuilder in query, with each exposed column mapped to
     * itself. The builder rejects a requested column that is not in the map.
     */
    private static HashMap projectionMap;

    static {
        projectionMap = new HashMap();
        projectionMap.put(_ID, _ID);
        projectionMap.put("mail_id", "mail_id");
        projectionMap.put("mail_account_id",
                "mail_account_id");
        projectionMap.put("delivery", "delivery");
        projectionMap.put("error_code", "error_code");
        projectionMap.put("reserved_time",
                "reserved_time");
        projectionMap.put("retry_time", "retry_time");
        projectionMap.put("type", "type");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 0 without touching the table when the common database helper is unavailable.
        MailDatabaseHelper dbHelper = MailDatabase.getCommonDatabase();
        if (dbHelper == null) {
            Log.w("ReservationProvider",
                    "during reservation provider delete and uri = " + uri
                    + " : common db access error");
            return 0;
        }
        SQLiteDatabase db = MailDatabase.getCommonDatabase().getWritableDatabase();

        int count = 0;
        // the transaction is rolled back only when it was not committed
        boolean committed = false;
        StringBuffer constructedSelection = new StringBuffer();
        int match = uriMatcher.match(uri);
        switch (match) {
            case ALL:
                try {
                    // The immediate transaction takes the write lock before the delete. If delete
                    // or commit throws, committed stays false and finally rolls back.
                    dbHelper.beginImmediateTransaction(db);
                    count = db.delete(TABLE_NAME, selection, selectionArgs);
                    dbHelper.commit(db);
                    committed = true;
                } catch (SQLException e) {
                    // The SQLException is logged and swallowed, so the caller gets a count of 0
                    // rather than an error.
                    Log.w("ReservationProvider",
                            "during reservation provider delete and uri = " + uri, e);
                } finally {
                    if (!committed) {
                        dbHelper.rollback(db);
                    }
                }
                break;
            case ONE:
                // Builds the row condition and then adds the caller's selection. For example,
                // mail_detail/5 with "type = ?" gives "_id = 5 AND type = ?", and selectionArgs
                // pass through unchanged.
                constructedSelection.append(_ID);
                constructedSelection.append(" = ");
                constructedSelection.append(uri.getPathSegments().get(
                        ONE));
                if (selection != null) {
                    constructedSelection.append(" AND ");
                    constructedSelection.append(selection);
                }
                try {
                    dbHelper.beginImmediateTransaction(db);
                    count = db.delete(TABLE_NAME,
                            constructedSelection.toString(), selectionArgs);
                    dbHelper.commit(db);
                    committed = true;
                } catch (SQLException e) {
                    Log.w("ReservationProvider",
                            "during reservation provider insert and uri = " + uri, e);
                } finally {
                    if (!committed) {
                        dbHelper.rollback(db);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        try{
            // Observers of the request URI are notified even when the delete failed and count is
            // 0. Any exception from the resolver is printed and not rethrown.
            getContext().getContentResolver().notifyChange(uri, null);
        }catch(Exception e){
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the dir MIME type for the table URI and the item type for a single row,
        // following the Android cursor MIME convention.
        int match = uriMatcher.match(uri);
        switch (match) {
            case ALL:
                return "vnd.android.cursor.dir/vnd.fujitsu_mail.mail_detail";
            case ONE:
                return "vnd.android.cursor.item/vnd.fujitsu_mail.mail_detail";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Null values are rejected up front, before any database access.
        if (initialValues == null) {
            throw new IllegalArgumentException("Null ContentValues ");
        }

        MailDatabaseHelper dbHelper = MailDatabase.getCommonDatabase();
        if (dbHelper == null) {
            Log.w("ReservationProvider",
                    "during reservation provider insert and uri = " + uri
                    + " : common db access error");
            return null;
        }

        SQLiteDatabase db = MailDatabase.getCommonDatabase().getWritableDatabase();

        long rowID;
        // the transaction is rolled back only when it was not committed
        boolean committed = false;
        int match = uriMatcher.match(uri);
        switch (match) {
            // Only the table URI accepts inserts. A row URI such as mail_detail/5 falls to default
            // and throws.
            case ALL:
                try {
                    dbHelper.beginImmediateTransaction(db);
                    rowID = db.insert(TABLE_NAME, null, initialValues);
                    dbHelper.commit(db);
                    committed = true;
                } catch (SQLException e) {
                    Log.w("ReservationProvider", "during reservation provider insert and uri = "
                            + uri, e);
                    // Returning inside try still runs finally, which rolls back because committed
                    // is false.
                    return null;
                } finally {
                    if (!committed) {
                        dbHelper.rollback(db);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // SQLiteDatabase.insert returns -1 when the row could not be written, so no URI is built
        // and no observer is notified.
        if (rowID < 0) {
            return null;
        }

        // The returned URI is built from MailDetailColumns.MAIL_DETAIL_URI with the new row id
        // appended, not from the request URI.
        Uri mailUri = ContentUris.withAppendedId(MailDetailColumns.MAIL_DETAIL_URI, rowID);
        try{
            getContext().getContentResolver().notifyChange(mailUri, null);
        }catch(Exception e){
            e.printStackTrace();
        }
        return mailUri;
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened at creation; each call fetches the common database itself.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        int match = uriMatcher.match(uri);
        switch (match) {
            case ALL:
                qb.setTables(TABLE_NAME);
                qb.setProjectionMap(projectionMap);
                break;
            case ONE:
                qb.setTables(TABLE_NAME);
                qb.setProjectionMap(projectionMap);
                // For a row URI the id becomes a WHERE clause, which the builder ANDs with the
                // caller's selection.
                qb.appendWhere(_ID + " = " + uri.getPathSegments().get(ONE));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        // A null or empty sortOrder falls back to ascending _id.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = _ID + " ASC";
        } else {
            orderBy = sortOrder;
        }


        // The database is looked up only after the URI has been validated. An unknown URI
        // therefore throws even when the database is unavailable, while a missing helper gives a
        // null cursor.
        MailDatabaseHelper dbHelper = MailDatabase.getCommonDatabase();
        if (dbHelper == null) {
            Log.w("ReservationProvider", "query uri : "
                    + uri + " and databse access is null");

            return null;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, orderBy);
        // Registering the request URI lets notifyChange calls on that URI reach the cursor's
        // observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Follows the same pattern as delete: it returns 0 when the helper is missing and uses the
        // same commit-or-rollback transaction.
        MailDatabaseHelper dbHelper = MailDatabase.getCommonDatabase();
        if (dbHelper == null) {
            Log.w("ReservationProvider",
                    "during reservation provider update and uri = " + uri
                    + " : common db access error");
            return 0;
        }

        SQLiteDatabase db = MailDatabase.getCommonDatabase().getWritableDatabase();

        int count = 0;
        // the transaction is rolled back only when it was not committed
        boolean committed = false;
        StringBuffer constructedSelection = new StringBuffer();
        int match = uriMatcher.match(uri);
        switch (match) {
            case ALL:
                try {
                    dbHelper.beginImmediateTransaction(db);
                    count = db.update(TABLE_NAME, values, selection, selectionArgs);
                    dbHelper.commit(db);
                    committed = true;
                } catch (SQLException e) {
                    Log.w("ReservationProvider",
                            "during reservation provider update and uri = " + uri, e);
                } finally {
                    if (!committed) {
                        dbHelper.rollback(db);
                    }
                }
                break;
            case ONE:
                // For example, mail_detail/7 with the selection "delivery = ?" yields "_id = 7 AND
                // delivery = ?".
                constructedSelection.append(_ID);
                constructedSelection.append(" = ");
                constructedSelection.append(uri.getPathSegments().get(ONE));
                if (selection != null) {
                    constructedSelection.append(" AND ");
                    constructedSelection.append(selection);
                }
                try {
                    dbHelper.beginImmediateTransaction(db);
                    count = db.update(TABLE_NAME, values, constructedSelection
                            .toString(), selectionArgs);
                    dbHelper.commit(db);
                    committed = true;
                } catch (SQLException e) {
                    Log.w("ReservationProvider",
                            "during reservation provider update and uri = " + uri, e);
                } finally {
                    if (!committed) {
                        dbHelper.rollback(db);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As in delete, observers are notified even when the update was rolled back.
        try{
        getContext().getContentResolver().notifyChange(uri, null);
        }catch(Exception e){
            e.printStackTrace();
        }
        return count;
    }
}
