package com.belnonex.mobile_phone.fmail.middle.core.database;

/**
 * Escapes the LIKE wildcards of a search word for a pattern written with {@code ESCAPE 'c'}.
 */
public class SqlLike {

    /**
     * Puts the escape string before '%', '_' and the escape string itself; with an empty escape
     * string the value is returned as it is.
     */
    public static String escape(String value, String escape) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (escape != null && escape.length() > 0
                    && (c == '%' || c == '_' || escape.indexOf(c) == 0)) {
                sb.append(escape);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
