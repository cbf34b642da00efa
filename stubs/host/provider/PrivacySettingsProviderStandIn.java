package host.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the device's privacy-mode settings provider (authority
 * "com.belnonex.mobile_phone.privacymodesettings.PrivacySharedContentProvider", table
 * privacy_table of key/value rows such as setting_privacystate and setting_contacts), which the
 * Robolectric host lacks. Tests and the start register it with
 * Robolectric.setupContentProvider(PrivacySettingsProviderStandIn.class, AUTHORITY) and set a
 * value with put().
 */
public class PrivacySettingsProviderStandIn extends ContentProvider {
    public static final String AUTHORITY =
            "com.belnonex.mobile_phone.privacymodesettings.PrivacySharedContentProvider";
    public static final Uri TABLE_URI = Uri.parse("content://" + AUTHORITY + "/privacy_table");
    private final MemoryTable table = new MemoryTable("_id", "key", "value");

    /** Sets one setting's value, as the device's privacy settings screen does. */
    public static void put(android.content.Context context, String key, int value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        if (context.getContentResolver().update(TABLE_URI, values, "key = ?", new String[] {key}) == 0) {
            values.put("key", key);
            context.getContentResolver().insert(TABLE_URI, values);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return table.query(table.select(selection, selectionArgs), projection, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, table.insert(values));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return table.update(values, selection, selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return table.delete(selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
