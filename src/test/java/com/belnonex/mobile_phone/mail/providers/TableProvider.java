package com.belnonex.mobile_phone.mail.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test double for the providers of the absent Exchange / shared-mail module: rows kept per table
 * (the first path segment, "" for the root), queried by projection, "column=?" selection or a
 * trailing id, and updated by id.
 */
public class TableProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> mTables = new HashMap<>();

    public TableProvider addRow(String table, Object... keyValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Integer) {
                row.put((String) keyValues[i], (Integer) v);
            } else if (v instanceof Long) {
                row.put((String) keyValues[i], (Long) v);
            } else {
                row.put((String) keyValues[i], v == null ? null : v.toString());
            }
        }
        table(table).add(row);
        return this;
    }

    public List<ContentValues> rows(String table) {
        return table(table);
    }

    private List<ContentValues> table(String name) {
        List<ContentValues> t = mTables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            mTables.put(name, t);
        }
        return t;
    }

    private static String tableOf(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return seg.isEmpty() ? "" : seg.get(0);
    }

    private static String idOf(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return seg.size() > 1 ? seg.get(1) : null;
    }

    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> out = new ArrayList<>();
        String id = idOf(uri);
        for (ContentValues row : table(tableOf(uri))) {
            if (id != null && !id.equals(row.getAsString("_id"))) {
                continue;
            }
            if (selection != null) {
                String col = selection.substring(0, selection.indexOf('=')).trim();
                if (!args[0].equals(row.getAsString(col))) {
                    continue;
                }
            }
            out.add(row);
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues row : select(uri, selection, selectionArgs)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            c.addRow(values);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> rows = select(uri, selection, selectionArgs);
        for (ContentValues row : rows) {
            row.putAll(values);
        }
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
