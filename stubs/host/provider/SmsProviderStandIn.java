package host.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for Android's SMS provider (authority "sms", content://sms, content://sms/inbox,
 * content://sms/sent, content://sms/ID), which the Robolectric host lacks. Tests and the start
 * register it with Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms"). Rows live in
 * an in-memory SQLite table with the provider's columns.
 */
public class SmsProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER DEFAULT 0,"
                + " address TEXT, person INTEGER, date INTEGER DEFAULT 0, date_sent INTEGER DEFAULT 0,"
                + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                + " type INTEGER DEFAULT 1, subject TEXT, body TEXT, service_center TEXT,"
                + " locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)");
        return true;
    }

    /** Box of the path: inbox 1, sent 2, draft 3, outbox 4; 0 for all. */
    private static int box(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        switch (first) {
            case "inbox": return 1;
            case "sent": return 2;
            case "draft": return 3;
            case "outbox": return 4;
            default: return 0;
        }
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        String w = null;
        if (last != null && last.matches("\\d+")) {
            w = "_id = " + Long.parseLong(last);
        } else if (box(uri) != 0) {
            w = "type = " + box(uri);
        }
        if (selection == null || selection.isEmpty()) {
            return w;
        }
        return w == null ? selection : w + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query("sms", projection, where(uri, selection), selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        if (box(uri) != 0) {
            v.put("type", box(uri));
        }
        if (!v.containsKey("thread_id") && v.getAsString("address") != null) {
            Cursor c = db.rawQuery("SELECT thread_id FROM sms WHERE address = ? LIMIT 1",
                    new String[] {v.getAsString("address")});
            long thread;
            if (c.moveToFirst()) {
                thread = c.getLong(0);
            } else {
                c.close();
                c = db.rawQuery("SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms", null);
                c.moveToFirst();
                thread = c.getLong(0);
            }
            c.close();
            v.put("thread_id", thread);
        }
        long id = db.insert("sms", null, v);
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("sms", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("sms", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android-dir/sms";
    }
}
