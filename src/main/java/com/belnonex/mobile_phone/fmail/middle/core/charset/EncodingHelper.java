/*
 * Encodes with the encoder registered for the charset if there is one, otherwise with
 * Charset.encode. A null charset throws in the registry before either is tried.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class EncodingHelper {
    public static ByteBuffer encode(CharBuffer charBuffer, Charset charset) {
        CharBufferEncoder encoder = CharsetRegistry.getInstance().getEncoder(charset);
        return encoder != null ? encoder.encode(charBuffer) : charset.encode(charBuffer);
    }
}
