/*
 * Turns characters into bytes for one charset, as looked up through CharsetRegistry.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

public interface CharBufferEncoder {
    ByteBuffer encode(CharBuffer charBuffer);
}
