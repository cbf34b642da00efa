package com.belnonex.mobile_phone.fmail.middle.core.util.ex.template;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The template database (templates.db, table "template"). When it is created, and again when its
 * version changes, it is filled with the preinstalled templates the asset list names: each
 * {@code <template name="…" file="…" thumbnail="…"/>} of the list becomes a row with preinstall 1.
 * The file and thumbnail paths are asset paths.
 */
public class TemplateDatabaseHelper extends SQLiteOpenHelper {

	static final String TABLE = "template";

	private final Context context;

	/** Asset path of the list of preinstalled templates. */
	private final String listPath;

	public TemplateDatabaseHelper(Context context, int version, String listPath) {
		super(context, "templates.db", null, version);
		this.context = context;
		this.listPath = listPath;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " template_name TEXT, original_file_name TEXT, file_path TEXT, thumbnail_path TEXT,"
				+ " datetime INTEGER, preinstall INTEGER, size INTEGER)");
		loadPreinstalled(db);
	}

	/**
	 * A new version replaces the preinstalled templates; the user's own stay.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.delete(TABLE, "preinstall=?", new String[] { "1" });
		loadPreinstalled(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	private void loadPreinstalled(SQLiteDatabase db) {
		InputStream in = null;
		try {
			in = context.getAssets().open(listPath);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			long now = System.currentTimeMillis();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG || !"template".equals(parser.getName())) {
					continue;
				}
				String file = parser.getAttributeValue(null, "file");
				ContentValues values = new ContentValues();
				values.put("template_name", parser.getAttributeValue(null, "name"));
				values.put("original_file_name", file.substring(file.lastIndexOf('/') + 1));
				values.put("file_path", file);
				values.put("thumbnail_path", parser.getAttributeValue(null, "thumbnail"));
				values.put("datetime", now);
				values.put("preinstall", 1);
				values.put("size", assetSize(file));
				db.insert(TABLE, null, values);
			}
		} catch (IOException e) {
			Log.e("TemplateDatabaseHelper", "template list not read: " + listPath, e);
		} catch (XmlPullParserException e) {
			Log.e("TemplateDatabaseHelper", "template list not read: " + listPath, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private long assetSize(String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		try {
			long size = 0;
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				size += n;
			}
			return size;
		} finally {
			in.close();
		}
	}
}
