/*
 * Keeps contact data rows and groups in two in-memory tables and picks the table, row kind and
 * filter from the URI's first path segments.
 */
package host.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android's contacts provider (authority "com.android.contacts"), which the
 * Robolectric host lacks. Tests and the start register it with
 * Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts").
 * Data rows (contact_id, display_name, mimetype, data1, photo_id) are added by inserting into
 * content://com.android.contacts/data; queries answer data, data/phones, data/emails, their
 * filter/TEXT forms (a name word or the address/number starting with TEXT, any case) and
 * phone_lookup/NUMBER (display_name, number, _id = contact id). Groups (title, account_name,
 * deleted) are inserted into and read from content://com.android.contacts/groups.
 */
public class ContactsProviderStandIn extends ContentProvider {
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String EMAIL = "vnd.android.cursor.item/email_v2";
    private final MemoryTable table = new MemoryTable("_id", "contact_id", "display_name",
            "mimetype", "data1", "photo_id");
    private final MemoryTable groups = new MemoryTable("_id", "title", "account_name", "deleted");

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9+]", "");
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        String second = path.size() > 1 ? path.get(1) : "";
        if ("groups".equals(first)) {
            return groups.query(groups.select(selection, selectionArgs), projection, sortOrder);
        }
        if ("phone_lookup".equals(first)) {
            List<ContentValues> found = new ArrayList<ContentValues>();
            for (ContentValues row : table.select("mimetype = ?", new String[] {PHONE})) {
                if (digits(row.getAsString("data1")).equals(digits(second))) {
                    ContentValues v = new ContentValues(row);
                    v.put("_id", row.getAsLong("contact_id"));
                    v.put("number", row.getAsString("data1"));
                    found.add(v);
                }
            }
            return table.query(found, projection, sortOrder);
        }
        String kind = "phones".equals(second) ? PHONE : "emails".equals(second) ? EMAIL : null;
        String where = kind == null ? selection
                : "mimetype = '" + kind + "'" + (selection == null || selection.isEmpty() ? "" : " AND " + selection);
        List<ContentValues> found = table.select(where, selectionArgs);
        if (kind != null && path.size() > 3 && "filter".equals(path.get(2))) {
            String text = path.get(3).toLowerCase();
            List<ContentValues> filtered = new ArrayList<ContentValues>();
            for (ContentValues row : found) {
                String name = row.getAsString("display_name");
                String data = row.getAsString("data1");
                boolean hit = data != null && data.toLowerCase().startsWith(text);
                for (String word : (name == null ? "" : name.toLowerCase()).split("\\s+")) {
                    hit |= !word.isEmpty() && word.startsWith(text);
                }
                if (hit) {
                    filtered.add(row);
                }
            }
            found = filtered;
        }
        return table.query(found, projection, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if ("groups".equals(uri.getPathSegments().get(0))) {
            ContentValues group = new ContentValues(values);
            group.put("deleted", 0);
            return ContentUris.withAppendedId(uri, groups.insert(group));
        }
        ContentValues v = new ContentValues(values);
        if (!v.containsKey("photo_id")) {
            v.put("photo_id", 0);
        }
        return ContentUris.withAppendedId(Uri.parse("content://com.android.contacts/data"),
                table.insert(v));
    }

    /**
     * Update and delete ignore the URI and act only on data rows, never on groups. Android's
     * contacts provider picks the table from the URI.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return table.update(values, selection, selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return table.delete(selection, selectionArgs);
    }

    /**
     * Gives no MIME type for any URI, whereas Android's contacts provider returns one for the URIs
     * it serves.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
