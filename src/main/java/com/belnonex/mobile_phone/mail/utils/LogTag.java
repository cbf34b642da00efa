package com.belnonex.mobile_phone.mail.utils;

/**
 * Holds the tag that LogUtils.TAG takes; the application sets it once per process.
 */
public class LogTag {
    private static String sLogTag = "Email";

    public static void setLogTag(String logTag) {
        sLogTag = logTag;
    }

    public static String getLogTag() {
        return sLogTag;
    }
}
