/*
 * Holds precompiled regular expressions for finding phone numbers in mail text. Each number
 * pattern allows an optional +digits group and an optional (digits) group before the main number,
 * which must end in a digit.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import java.util.regex.Pattern;

public class EmailPhonePatterns {

    /**
     * Needs a tel: prefix whose letters may repeat and mix case, followed by a number at least
     * three characters long.
     */
    public static final Pattern EMAIL_PHONE_PATTERN_TEL = Pattern.compile(
            "([Tt]+[Ee]+[Ll]+[\\:])(\\+[0-9]+[\\-\\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9\\+\\#\\*][0-9\\- \\.\\#\\*]+[0-9])"
    );

    /**
     * Has no prefix, and the main group must be at least ten characters long.
     */
    public static final Pattern EMAIL_PHONE_PATTERN_TEN = Pattern.compile(
            "(\\+[0-9]+[\\-\\.\\+]*)?(\\([0-9]+\\)[\\-\\.\\+]*)?([0-9\\+\\#\\*][0-9\\-\\.\\*\\(\\)][0-9\\-\\.\\*\\(\\)][0-9\\-\\.\\*\\(\\)][0-9\\-\\.\\*\\(\\)][0-9\\-\\.\\*\\(\\)][0-9\\-\\.\\*\\(\\)][0-9\\-\\.\\*\\(\\)][0-9\\-\\.\\*\\(\\)]+[0-9])"
    );

    /**
     * Starts with #, and the main group must be at least four characters long.
     */
    public static final Pattern EMAIL_PHONE_PATTERN_HASH = Pattern.compile(
            "([\\#])(\\+[0-9]+[\\-\\.\\+]*)?(\\([0-9]+\\)[\\-\\.\\+]*)?([0-9\\+\\*][0-9\\-\\.\\*][0-9\\-\\.\\*]+[0-9])"
    );

    public static final Pattern EMAIL_PHONE_PATTERN_ASCIIPLUS = Pattern.compile("&#43;");
}
