package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts plain text into HTML for display: special characters escaped, line breaks as br, and
 * in mode 0 (a received or sent mail) web addresses as links; mode 2 (text quoted into a reply)
 * leaves them as text.
 */
class ModeConverter {
    private static final Pattern URL_PATTERN = Pattern.compile(
            "[Hh][Tt][Tt][Pp][Ss]?://[-A-Za-z0-9_.!~*'();/?:@&=+$,%#]+");

    private final String text;
    private final int mode;

    ModeConverter(String text, int mode) {
        this.text = text;
        this.mode = mode;
    }

    /**
     * @param plain if not null, receives the text itself
     * @return the HTML
     */
    String convert(StringBuilder plain) {
        if (text == null) {
            return "";
        }
        if (plain != null) {
            plain.append(text);
        }
        StringBuilder html = new StringBuilder();
        Matcher matcher = URL_PATTERN.matcher(text);
        int last = 0;
        while (mode == 0 && matcher.find()) {
            html.append(escape(text.substring(last, matcher.start())));
            String url = TextUtils.htmlEncode(matcher.group());
            html.append("<a href=\"").append(url).append("\">").append(url).append("</a>");
            last = matcher.end();
        }
        html.append(escape(text.substring(last)));
        return html.toString();
    }

    private static String escape(String s) {
        return TextUtils.htmlEncode(s).replace("\r\n", "\n").replace("\r", "\n").replace("\n", "<br>");
    }
}
