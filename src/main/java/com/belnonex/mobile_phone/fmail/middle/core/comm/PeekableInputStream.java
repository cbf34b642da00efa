package com.belnonex.mobile_phone.fmail.middle.core.comm;

import java.io.IOException;
import java.io.InputStream;

/**
 * A simple class that allows the user to peek in an InputStream.
 */
public class PeekableInputStream extends InputStream {
    private final InputStream source;
    private boolean peeked;
    private int peekedByte;
    
    /**
     * Create a new instance that wraps the given InputStream.
     */
    public PeekableInputStream(InputStream in) {
        source = in;
    }

    /**
     * Peek at the next byte that will be returned by {@link #read()}.
     * @return
     *     The next byte that will be returned by {@link #read()} or -1 if the
     *     end of the stream has been reached.
     */
    public int peek() throws IOException {
        // The first peek consumes one byte from the source. Further peeks return that same byte
        // until read() takes it.
        if (!this.peeked) {
            this.peekedByte = read();
            this.peeked = true;
        }

        // End of stream (-1) is cached as well.
        return this.peekedByte;
    }

    @Override
    public int read() throws IOException {
        if (!this.peeked) {
            return source.read();
        }

        this.peeked = false;
        return this.peekedByte;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!this.peeked) {
            return source.read(buffer, offset, length);
        }

        if (this.peekedByte == -1) {
            this.peeked = false;
            return -1;
        }

        // The peeked byte fills the first slot and the source fills the rest. For example, length
        // 4 with 3 source bytes available returns 4.
        buffer[offset] = (byte)this.peekedByte;
        this.peeked = false;

        int read = source.read(buffer, offset + 1, length - 1);
        // If the source ends right after the peeked byte, the call still returns 1 for that byte.
        if (read == -1) {
            return 1;
        } else {
            return read + 1;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }
    
    @Override
    public String toString() {
        return String.format("PeekableInputStream(in=%s, peeked=%b, " +
                "peekedByte=%d)", source.toString(), peeked, peekedByte);
    }
}
