package com.belnonex.mobile_phone.fmail.middle.core.comm;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream with a limited length.
 */
public class FixedLengthInputStream extends InputStream {
    private final InputStream source;
    private final int length;
    private int count = 0;
    
    /**
     * Create a new instance that wraps another InputStream.
     * @param in
     *      The InputStream to wrap.
     * @param length
     *      The maximum number of bytes to read from the given {@code
     *      InputStream}. Any read operation after this limit is reached has
     *      been hit will return -1.
     */
    public FixedLengthInputStream(InputStream in, int length) {
        this.source = in;
        this.length = length;
    }
    
    public int getLength() {
        return this.length;
    }
    
    @Override
    public int available() {
        // This counts bytes left before the limit, not bytes the source can deliver without
        // blocking.
        return this.length - this.count;
    }

    @Override
    public int read() throws IOException {
        if (this.count < this.length) {
            // count goes up even if the source returns -1, so an early end still uses up the
            // limit.
            this.count++;
            return this.source.read();
        }
        return -1;
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException {
        if (this.count < this.length) {
            // Never asks for more than remains. For example, length 10, count 8 and a request of 5
            // reads at most 2.
            int read = this.source.read(data, offset, Math.min(this.length - this.count, length));
            // An early end of the source is passed on and count is left unchanged.
            if (read == -1) {
                return -1;
            }
            this.count += read;
            return read;
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] data) throws IOException {
        return read(data, 0, data.length);
    }
    
    @Override
    public String toString() {
        return String.format("FixedLengthInputStream(in=%s, length=%d)",
                this.source.toString(), this.length);
    }
}
