package com.belnonex.mobile_phone.mail.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

/**
 * Email news preferences
 */
public class EmailNewsPreferences {
    
    private static final String LOG_TAG = "EmailNewsPreferences";   //$NON-NLS-$
    
    /** Use verbose logging? */
    private static final boolean LOCAL_LOGV = true;
    
    /** Preferences file */
    private static final String PREFERENCES_FILE = "EmailNewsPreferences";
    
    /** Default value of news-count */
    private static final int DEFALT_VALUE = 0;
    
    /** Key name of news-count */
    private static final String FIELD_KEY_NEWS_COUNT = "NewsCount";
    
    /** Email package */
    private static final String PACKAGE_NAME = "com.belnonex.mobile_phone.email";
    
    /** Broadcast action */
    private static final String INTENT_KEY_APP_LINK_NEW_MESSAGE = "com.belnonex.mobile_phone.email.APP_LINK_NEW_MESSAGE";
    
    /**
     * Shared by the whole process and set only once. While it is null, initPreferences retries on
     * every setNewsCount.
     */
    private static SharedPreferences mSharedPreferences;
    
    /** Don't allow Constructor */
    private EmailNewsPreferences() {
    }
    
    /**
     * Initialize preferences.
     * 
     * @param context Context
     */
    private static void initPreferences(Context context) {
        if (mSharedPreferences == null) {
            try {
                // The file belongs to the other package's context. If that package is missing, the
                // preferences stay null and setNewsCount does nothing.
                Context c = context.createPackageContext(PACKAGE_NAME, 0);
                mSharedPreferences = c.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "create email context error " + INTENT_KEY_APP_LINK_NEW_MESSAGE);   //$NON-NLS-1$
            }
        }
    }

    /**
     * Remove news count of the account.
     * 
     * @param context Context
     * @param accountKey Account identifer
     */
    public static void removeAccount(Context context, String accountKey) {
        // This method does not initialize the preferences itself; it expects setNewsCount to have
        // done that already.
        mSharedPreferences.edit().remove(FIELD_KEY_NEWS_COUNT + accountKey).commit();
        if (LOCAL_LOGV) LogUtils.d(LOG_TAG, "Remove new-mails preference. accountKey:" //$NON-NLS-$
                + accountKey);
        sendBroadcast(context);
    }

    /**
     * Send new news broadcast.
     * 
     * @param context Context
     */
    private static void sendBroadcast(Context context) {
        if (mSharedPreferences == null) {
            return;
        }
        Map<String, ?> prefs = mSharedPreferences.getAll();
        Iterator<String> it = prefs.keySet().iterator();
        int count = 0;
        while (it.hasNext()) {
            String key = it.next();
            // Every entry in the file is read as an int and added up, e.g. counts 3 and 2 give 5.
            count += mSharedPreferences.getInt(key, DEFALT_VALUE);
        }
        Intent intent = new Intent(INTENT_KEY_APP_LINK_NEW_MESSAGE);
        // Only a flag is sent: 1 when any account has new mail, 0 when none has.
        intent.putExtra(FIELD_KEY_NEWS_COUNT, count > 0 ? 1 : 0);
        if (LOCAL_LOGV) LogUtils.d(LOG_TAG, "Send new-mails broadcast. " //$NON-NLS-$
                + (count > 0 ? count + " account(s)" : "No One") + " has new mails.");   //$NON-NLS-$         
        context.sendBroadcast(intent);
    }
    
    /**
     * Set news count.
     * 
     * @param context Context
     * @param accountKey Account identifer
     * @param newsCount News count
     */
    public static void setNewsCount(Context context, String accountKey, int newsCount) {
        initPreferences(context);
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A zero count removes the key instead of storing 0. removeAccount commits and broadcasts
        // on its own, so the commit below has nothing to write and a second broadcast follows.
        if (newsCount == 0) {
            removeAccount(context, accountKey);
        } else {
            if (LOCAL_LOGV) LogUtils.d(LOG_TAG, "Change new-mails preference. accountKey:" //$NON-NLS-$
                    + accountKey);
            // The key is the field name plus the account key, e.g. "NewsCount" + "5" gives
            // "NewsCount5".
            editor.putInt(FIELD_KEY_NEWS_COUNT + accountKey, newsCount);
        }
        editor.commit();

        sendBroadcast(context);
    }
    
}
