/*
 * Merges the decoded text of a message's viewable MIME parts into body fields. parseBodyFields
 * sorts each part into an HTML buffer or a plain-text buffer through appendTextPart, copies the
 * buffers into a BodyFieldData, and picks a snippet, falling back from plain text to HTML.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import android.text.TextUtils;

import com.belnonex.mobile_phone.emailcommon.internet.MimeUtility;
import com.belnonex.mobile_phone.emailcommon.mail.Part;

import java.util.ArrayList;

public class ConversionUtilities {

    /**
     * Joins pieces with one newline, and only when the buffer already holds text; null text is
     * skipped and a null buffer is created on first use, so parts "a", null, "b" give "a\nb".
     */
    private static StringBuffer appendTextPart(StringBuffer textAccumulator, String text) {
        if (text == null) return textAccumulator;
        if (textAccumulator == null) {
            textAccumulator = new StringBuffer(text);
        } else {
            if (textAccumulator.length() > 0) textAccumulator.append('\n');
            textAccumulator.append(text);
        }
        return textAccumulator;
    }

    public static BodyFieldData parseBodyFields(ArrayList<Part> viewables) {
        BodyFieldData data = new BodyFieldData();
        StringBuffer text = null;
        StringBuffer html = null;
        for (Part viewable : viewables) {
            String t = MimeUtility.getTextFromPart(viewable);
            // Only text/html, in any case, goes to the HTML buffer; every other MIME type counts
            // as plain text.
            if ("text/html".equalsIgnoreCase(viewable.getMimeType())) {
                html = appendTextPart(html, t);
            } else {
                text = appendTextPart(text, t);
            }
        }
        if (!TextUtils.isEmpty(text)) {
            data.textContent = text.toString();
            data.snippet = TextUtilities.makeSnippetFromPlainText(data.textContent);
        } else {
            data.textContent = "";
            data.snippet = TextUtilities.makeSnippetFromPlainText("");
        }

        if (!TextUtils.isEmpty(html)) {
            data.htmlContent = html.toString();
            // Uses the HTML snippet only when the plain-text call returned null; htmlContent stays
            // null when no HTML text was found.
            if (data.snippet == null) {
                data.snippet = TextUtilities.makeSnippetFromHtmlText(data.htmlContent);
            }
        }
        return data;
    }

    public static class BodyFieldData {
        public String snippet;
        public String textContent;
        public String htmlContent;
        public boolean isQuotedReply;
        public boolean isQuotedForward;
    }
}
