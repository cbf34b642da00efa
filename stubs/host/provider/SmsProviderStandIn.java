/*
 * Keeps SMS rows in one in-memory table. The URI's trailing id or box name becomes an extra
 * condition, joined by AND to the caller's selection.
 */
package host.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for Android's SMS provider (authority "sms": content://sms, content://sms/inbox,
 * content://sms/sent, content://sms/ID), which the Robolectric host lacks. Tests and the start
 * register it with Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms"). Rows carry
 * the provider's columns; a new row's thread is that of its address.
 */
public class SmsProviderStandIn extends ContentProvider {
    private final MemoryTable table = new MemoryTable("_id", "thread_id", "address", "person",
            "date", "date_sent", "read", "seen", "status", "type", "subject", "body");

    @Override
    public boolean onCreate() {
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
        return w == null ? selection : w + " AND " + selection;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return table.query(table.select(where(uri, selection), selectionArgs), projection, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        v.put("type", box(uri) != 0 ? box(uri) : (v.containsKey("type") ? v.getAsInteger("type") : 1));
        // A missing date is stored as 0, whereas Android's SMS provider fills in the current time.
        for (String col : new String[] {"read", "seen", "date"}) {
            if (!v.containsKey(col)) {
                v.put(col, 0);
            }
        }
        if (!v.containsKey("thread_id")) {
            long thread = 0;
            for (ContentValues row : table.rows) {
                thread = Math.max(thread, row.getAsLong("thread_id"));
            }
            thread++;
            List<ContentValues> same = table.select("address = ?", new String[] {v.getAsString("address")});
            v.put("thread_id", same.isEmpty() ? thread : same.get(0).getAsLong("thread_id"));
        }
        Uri row = ContentUris.withAppendedId(Uri.parse("content://sms"), table.insert(v));
        // A new SMS is announced, as the device's provider does, to the screens watching content://sms.
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return table.update(values, where(uri, selection), selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return table.delete(where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android-dir/sms";
    }
}
