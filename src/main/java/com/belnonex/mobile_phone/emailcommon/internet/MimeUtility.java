package com.belnonex.mobile_phone.emailcommon.internet;

import com.belnonex.mobile_phone.emailcommon.mail.Body;
import com.belnonex.mobile_phone.emailcommon.mail.Part;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MIME helpers for the shared-mail code.
 */
public class MimeUtility {
    private static final Pattern CHARSET_PARAM =
            Pattern.compile(";\\s*charset\\s*=\\s*\"?([^\";\\s]+)\"?", Pattern.CASE_INSENSITIVE);

    /**
     * Reads a text part's body as a string, decoded with the charset of its Content-Type (UTF-8
     * when none or unknown). Returns null for a non-text part, a part without a body, or a read
     * failure.
     */
    public static String getTextFromPart(Part part) {
        if (part == null) {
            return null;
        }
        String mimeType = part.getMimeType();
        Body body = part.getBody();
        if (body == null || mimeType == null
                || !mimeType.toLowerCase(Locale.US).startsWith("text/")) {
            return null;
        }
        Charset charset = Charset.forName("UTF-8");
        String contentType = part.getContentType();
        if (contentType != null) {
            Matcher m = CHARSET_PARAM.matcher(contentType);
            if (m.find()) {
                try {
                    charset = Charset.forName(m.group(1));
                } catch (RuntimeException e) {
                    // unknown charset: keep UTF-8
                }
            }
        }
        try {
            InputStream in = body.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), charset);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
