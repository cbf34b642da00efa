package mail.core.mime.charset.encoder;

import org.apache.james.mime4j.codec.EncoderUtil;

import java.nio.charset.Charset;

/**
 * Encodes a display name for a header as RFC 2047 encoded words when it is not plain ASCII.
 */
public class HeaderEncoder {

    /** Encodes in the charset mime4j picks for the text (UTF-8 unless ASCII or Latin-1 will do). */
    public static String encode(String text) {
        return EncoderUtil.encodeAddressDisplayName(text);
    }

    /** Encodes in the given charset (base64 encoded words). */
    public static String encodeWithCharset(String text, Charset charset) {
        if (!EncoderUtil.hasToBeEncoded(text, 0)) {
            return text;
        }
        return EncoderUtil.encodeEncodedWord(text, EncoderUtil.Usage.WORD_ENTITY, 0, charset,
                EncoderUtil.Encoding.B);
    }
}
