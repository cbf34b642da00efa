/*
 * Checks that ContactLookupCache.searchEmailsByName finds addresses by several name parts. The
 * contacts provider it queries is backed by real SQLite, so the cache's selection and arguments
 * run as real SQL. SqlContacts builds an in-memory table of display names and addresses, and the
 * test registers it under the contacts authority before searching.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactLookupCacheTest {

    /** E-mail rows of the contacts provider, queried with SQLite as the device's provider does. */
    public static class SqlContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // With a null path, create opens an in-memory database that lasts as long as the
            // provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE emails (display_name TEXT, data1 TEXT)");
            // Both rows share the second name part, so only one row matches both parts searched
            // for.
            db.execSQL("INSERT INTO emails VALUES ('Hanako Sato', 'hanako@example.com'), ('Taro Sato', 'taro@example.com')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection, arguments and order are passed unchanged to SQLite, so any
            // error in the cache's query shows up as a real SQL failure.
            return db.query("emails", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void emailsAreFoundByTheNameParts() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering under the contacts authority routes the cache's contacts queries to
        // SqlContacts.
        Robolectric.setupContentProvider(SqlContacts.class, "com.android.contacts");
        assertArrayEquals(new String[] {"hanako@example.com"},
                ContactLookupCache.searchEmailsByName(app, new String[] {"hanako", "sato"}));
    }
}
