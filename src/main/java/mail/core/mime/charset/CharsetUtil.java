package mail.core.mime.charset;

import java.nio.charset.Charset;

/**
 * Charsets of Japanese mail: the three a message is written in, and the mapping of a declared
 * MIME charset name to the Java one.
 */
public class CharsetUtil {
    public static final Charset SHIFT_JIS = Charset.forName("Shift_JIS");
    public static final Charset ISO_2022_JP = Charset.forName("ISO-2022-JP");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The Java name of a MIME charset name, or null when Java has no such charset.
     */
    public static String toCharsetName(String mimeCharset) {
        if (mimeCharset == null) {
            return null;
        }
        String name = mimeCharset.trim();
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1);
        }
        try {
            if (Charset.isSupported(name)) {
                return Charset.forName(name).name();
            }
        } catch (IllegalArgumentException e) {
            // an illegal name is as unknown as an unsupported one
        }
        return null;
    }
}
