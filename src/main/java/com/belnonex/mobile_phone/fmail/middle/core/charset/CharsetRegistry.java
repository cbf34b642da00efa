/*
 * Lazily created single registry mapping a Charset to a CharBufferEncoder, which EncodingHelper
 * consults before falling back to the charset's own encoder.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CharsetRegistry {
    private static CharsetRegistry instance = null;
    private Map encoders;

    private CharsetRegistry() {
        this.encoders = new HashMap();
    }

    public static CharsetRegistry getInstance() {
        if (instance == null) {
            instance = new CharsetRegistry();
        }
        return instance;
    }

    /**
     * A null charset throws IllegalArgumentException; a charset with no entry returns null.
     */
    public CharBufferEncoder getEncoder(Charset charset) {
        if (charset != null) {
            return (CharBufferEncoder) this.encoders.get(charset);
        }
        throw new IllegalArgumentException("charset: " + charset + " is illegal.");
    }
}
