/*
 * Finds decimal character references of the form &#NNNNNN; with exactly six digits and turns those
 * within a fixed code-point range into real characters. containEmoji only reports and logs the
 * first match; ConvertFromEmoji rebuilds the string with the Matcher append loop.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import common.util.text.builder.StringBuilderUtil;

public final class EmojiUtilities {
    public static final String LOG_TAG = "EmojiUtilities";
    static final Pattern EMOJI_PATTERN = Pattern.compile("&#[0-9]{6}\\x3b");

    public static boolean containEmoji(String sourceString) {
        if (sourceString == null || sourceString.isEmpty()) {
            return false;
        }

        Matcher emojiMatcher = EMOJI_PATTERN.matcher(sourceString);
        if (emojiMatcher.find()) {
            Log.d(LOG_TAG, StringBuilderUtil.create("the body contains emoji: ")
                    .append(sourceString.substring(emojiMatcher.start(), emojiMatcher.end())).toString());
            return true;
        } else {
            return false;
        }
    }

    public static String ConvertFromEmoji(String sourceString) {
        // Returns null unchanged; any other input produces a new string.
        if (sourceString == null) {
            return sourceString;
        }
        StringBuffer targetBuffer = new StringBuffer();
        Matcher emojiMatcher = EMOJI_PATTERN.matcher(sourceString);
        while (emojiMatcher.find()) {
            // Strips "&#" and ";". For example, "&#128512;" gives 128512 (0x1F600). Six digits
            // always fit in an int.
            String numberText = sourceString.substring(emojiMatcher.start() + 2,
                    emojiMatcher.end() - 1);
            int unicode = Integer.parseInt(numberText);
            // A reference outside isEmoji's range is not replaced, and the next appendReplacement
            // or appendTail copies it through as plain text.
            if (isEmoji(unicode)) {
                try {
                    // Encode the code point as a four-byte UTF-8 sequence
                    byte[] byteArr = new byte[4];
                    // For 128512 (0x1F600) the bytes come out as 0xF0, 0x9F, 0x98, 0x80, which
                    // decode to a single code point.
                    byteArr[0] = (byte) (0xf0 | ((unicode & 0x1c0000) >> 18));
                    byteArr[1] = (byte) (0x80 | ((unicode & 0x3f000) >> 12));
                    byteArr[2] = (byte) (0x80 | ((unicode & 0xfc0) >> 6));
                    byteArr[3] = (byte) (0x80 | (unicode & 0x3f));
                    String codeText = new String(byteArr, "UTF-8");
                    // The replacement holds only non-ASCII characters, so no $ or backslash is
                    // read as group syntax.
                    emojiMatcher.appendReplacement(targetBuffer, codeText);
                } catch (Exception e) {
                    // On failure the match is only logged and stays in the output as its original
                    // text.
                    Log.e(LOG_TAG, "Convert emoji failed!");
                }
            }
        }
        emojiMatcher.appendTail(targetBuffer);
        return targetBuffer.toString();
    }

    private static boolean isEmoji(int unicode) {
        return (unicode >= 0x1F004) && (unicode <= 0x1F6C0);
    }
}
