/*
 * Looks up a contact's display name by an exact match on an email address through the screen's
 * ContentResolver; it returns null when nothing matches, the cursor is null or the query throws.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactNameResolver {
	private Activity activity;
	
	public ContactNameResolver(Activity activity) {
		this.activity = activity;
	}
	
	public String findDisplayName(String emailAddr) {
		
		ContentResolver contentResolver = activity.getContentResolver();
		Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		
		String displayName = null;
		
		// These are the contacts provider's column names for the display name and, in the email
		// data table, the address.
		String D_NAME = "display_name";
		String E_ADDR = "data1";
		
		String[] projection = {D_NAME, E_ADDR};
		
		String selection = E_ADDR + " = ?";
		String[] args = {emailAddr};
		String sortOrder = null;
		
		Cursor c = contentResolver.query(uri, projection, selection, args, sortOrder);
		try {
			if (c != null) {
				// With no sort order the provider's own order decides which of several matching
				// contacts is returned.
				if (c.moveToFirst()) {
					displayName = c.getString(c.getColumnIndex(D_NAME));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return displayName;
	}

}
