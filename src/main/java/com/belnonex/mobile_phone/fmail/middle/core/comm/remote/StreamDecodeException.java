/*
 * IOException thrown when stream decoding fails, letting callers that read the stream handle it as
 * an ordinary I/O error.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import java.io.IOException;

public class StreamDecodeException extends IOException {
    
    /**
     * Constructor
     *
     * @param detailMessage detailMessage
     */
    public StreamDecodeException(String detailMessage) {
        super(detailMessage);
    }
}
