package com.belnonex.mobile_phone.emailcommon.utility;

import android.text.Html;

/**
 * Makes the short preview (snippet) of a message body.
 */
public class TextUtilities {
    /** Longest snippet kept, in characters. */
    public static final int MAX_SNIPPET_LENGTH = 200;

    /**
     * Collapses runs of white space to one space, trims, and cuts to MAX_SNIPPET_LENGTH. Null
     * text gives null.
     */
    public static String makeSnippetFromPlainText(String text) {
        if (text == null) {
            return null;
        }
        String snippet = text.replaceAll("\\s+", " ").trim();
        if (snippet.length() > MAX_SNIPPET_LENGTH) {
            snippet = snippet.substring(0, MAX_SNIPPET_LENGTH);
        }
        return snippet;
    }

    /**
     * The snippet of the text an HTML body shows (tags, styles and scripts dropped).
     */
    public static String makeSnippetFromHtmlText(String html) {
        if (html == null) {
            return null;
        }
        String stripped = html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", " ");
        return makeSnippetFromPlainText(
                Html.fromHtml(stripped, Html.FROM_HTML_MODE_LEGACY).toString().replace('\uFFFC', ' '));
    }
}
