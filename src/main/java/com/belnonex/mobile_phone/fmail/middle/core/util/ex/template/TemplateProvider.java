package com.belnonex.mobile_phone.fmail.middle.core.util.ex.template;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;

/**
 * The templates of TemplateUtility (content://…TemplateProvider/template), kept in the template
 * database that TemplateUtility.resetDatabase opens. Columns are returned in table order.
 */
public class TemplateProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return AppContext.getEncoder().getReadableDatabase().query(TemplateDatabaseHelper.TABLE, projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = AppContext.getEncoder().getWritableDatabase().insert(TemplateDatabaseHelper.TABLE, null, values);
		// TemplateUtility reads the new id as the whole path of the returned URI.
		return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority())
				.appendPath(String.valueOf(id)).build();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return AppContext.getEncoder().getWritableDatabase().update(TemplateDatabaseHelper.TABLE, values, selection,
				selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return AppContext.getEncoder().getWritableDatabase().delete(TemplateDatabaseHelper.TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
