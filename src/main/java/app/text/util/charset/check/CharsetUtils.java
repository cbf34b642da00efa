package app.text.util.charset.check;

/**
 * Charset checks for text sent to a server.
 */
public class CharsetUtils {

    /** Whether the text holds a non-ASCII character at or after the index, so needs UTF-8. */
    public static boolean requiresUtf8(String text, int from) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) > 0x7f) {
                return true;
            }
        }
        return false;
    }
}
