package com.belnonex.mobile_phone.mail.utils;

import android.util.Log;

/**
 * Log helpers that take a format string and its arguments.
 */
public class LogUtils {
    /** Default tag: the process's log tag as set through LogTag before this class loads. */
    public static final String TAG = LogTag.getLogTag();

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }

    public static int d(String tag, String format, Object... args) {
        return Log.d(tag, format(format, args));
    }

    public static int i(String tag, String format, Object... args) {
        return Log.i(tag, format(format, args));
    }

    public static int w(String tag, String format, Object... args) {
        return Log.w(tag, format(format, args));
    }

    public static int e(String tag, String format, Object... args) {
        return Log.e(tag, format(format, args));
    }
}
