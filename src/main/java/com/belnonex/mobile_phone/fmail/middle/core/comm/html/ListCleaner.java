package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the web addresses in the body text runs of a received HTML mail (text outside anchors,
 * titles and objects) into links, leaving the markup inside the runs untouched.
 */
class ListCleaner {
    private static final Pattern TAG_OR_URL = Pattern.compile(
            "(<[^>]*>)|([Hh][Tt][Tt][Pp][Ss]?://[-A-Za-z0-9_.!~*'();/?:@&=+$,%#]+)");

    private final ArrayList runs;

    ListCleaner(ArrayList runs, int flags) {
        this.runs = runs;
    }

    void clean() {
        for (int i = 0; i < runs.size(); i++) {
            String run = (String) runs.get(i);
            Matcher matcher = TAG_OR_URL.matcher(run);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                String replacement = matcher.group(1) != null ? matcher.group(1)
                        : "<a href=\"" + matcher.group(2) + "\">" + matcher.group(2) + "</a>";
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            }
            matcher.appendTail(sb);
            runs.set(i, sb.toString());
        }
    }
}
