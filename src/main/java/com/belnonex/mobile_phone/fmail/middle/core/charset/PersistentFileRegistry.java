/*
 * Deletes files whose paths were saved, comma-separated, under FilePath in the private MailData
 * preferences, and then clears that saved value. clearAll and deleteSaved also empty the in-memory
 * path lists.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

public final class PersistentFileRegistry {
	private static ArrayList paths = new ArrayList();
	private static ArrayList pendingPaths = null;

	/**
	 * Does nothing while AppContext.context is null; commit writes synchronously.
	 */
	private static void saveSetting(String key, String value) {
		Context context = AppContext.context;
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"MailData", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void clearAll() {
		if (!paths.isEmpty()) {
			paths.clear();

			String pathStr = "";
			saveSetting("FilePath", pathStr);
		}
		
		if (pendingPaths != null) {
			pendingPaths.clear();
		}
	}
	
	public static void deleteSaved() {
		Context context = AppContext.context;
		String pathStr = "";
		boolean isDeleted = false;
		if (context != null) {
			SharedPreferences pf = context.getSharedPreferences(
					"MailData", Context.MODE_PRIVATE);
			pathStr = pf.getString("FilePath", "");
		}
		// Empty entries are skipped; for example, a,,b deletes a and b. With no saved value, the
		// split yields one empty entry and nothing is deleted.
		String[] pfPaths = pathStr.split(",");
		for (int i = 0; i < pfPaths.length; i++) {
			if (pfPaths[i].isEmpty()) {
				continue;
			}
			isDeleted = true;
			String path = pfPaths[i];
			File file = new File(path);
			file.delete();
		}
		paths.clear();
		pendingPaths = null;
		// The saved value is rewritten only when at least one path was found, so an absent value
		// is never created here.
		if (isDeleted) {
			saveSetting("FilePath", "");
		}
	}

}
