/*
 * Records the new-message count in the email package's shared preferences and then broadcasts it.
 * setNewsCount lazily loads one static SharedPreferences through that package's context and reuses
 * it afterwards; when the package is missing, nothing is stored or sent and the next call retries.
 */
package com.belnonex.mobile_phone.email;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

public class EmailNewsPreferences {
	private static final String INTENT_KEY_APP_LINK_NEW_MESSAGE = "com.belnonex.mobile_phone.email.APP_LINK_NEW_MESSAGE";
	private static final String PACKAGE_NAME = "com.belnonex.mobile_phone.email";
	private static final String FIELD_KEY_NEWS_COUNT = "NewsCount";
	private static final String PREFERENCES_FILE = "EmailNewsPreferences";
	private static final int DEFALT_VALUE = 0;

	private static final String LOG_TAG = "EmailNewsPreferences";
	private static final boolean LOCAL_LOGV = true;
	
	private static SharedPreferences mSharedPreferences;

	private EmailNewsPreferences() {}

	private static void initPreferences(Context context) {
		if (mSharedPreferences != null) {
			return;
		}

		try {
			// A flags value of 0 asks for a plain context of the named package;
			// NameNotFoundException leaves the store null.
			Context friendContext = context.createPackageContext(PACKAGE_NAME, DEFALT_VALUE);
			mSharedPreferences = friendContext.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "create email context error " + INTENT_KEY_APP_LINK_NEW_MESSAGE);
		}
	}

	public static void setNewsCount(Context context, int newsflg) {
		if (LOCAL_LOGV)
			Log.d(LOG_TAG, "setNewsCount email : news flag=" + newsflg);

		initPreferences(context);
		if (mSharedPreferences == null) {
			return;
		}

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(FIELD_KEY_NEWS_COUNT, newsflg);
		// commit writes synchronously, so the value is saved before receivers hear of it.
		editor.commit();
		
		Intent intent = new Intent(INTENT_KEY_APP_LINK_NEW_MESSAGE);
		intent.putExtra(FIELD_KEY_NEWS_COUNT, newsflg);
		context.sendBroadcast(intent);
	}
}
