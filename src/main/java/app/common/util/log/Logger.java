package app.common.util.log;

import android.content.Context;
import android.util.Log;

/**
 * Log output of the mail core and the app: one tag, one method per level.
 */
public class Logger {
    private static final String TAG = "NXMail";

    /** Application context, kept from the first init. */
    private static Context appContext;

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static int error(String message) {
        return Log.e(TAG, String.valueOf(message));
    }

    public static int error(String message, Throwable throwable) {
        return Log.e(TAG, String.valueOf(message), throwable);
    }

    public static int warn(String message) {
        return Log.w(TAG, String.valueOf(message));
    }

    public static int info(String message) {
        return Log.i(TAG, String.valueOf(message));
    }

    public static int debug(String message) {
        return Log.d(TAG, String.valueOf(message));
    }
}
