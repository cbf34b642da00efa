/*
 * Shared newline and object replacement character (U+FFFC) constants, typed as CharSequence.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

public class TextConstants {
    public static final CharSequence NEWLINE = "\n";
    public static final CharSequence REPLACEMENT_CHAR = "\ufffc";
}
