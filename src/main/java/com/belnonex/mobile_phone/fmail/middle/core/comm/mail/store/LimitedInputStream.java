/*
 * Wraps another stream, counts the bytes returned by its read methods, and ends the data once the
 * count passes the limit, recording that cutoff in truncated. mark and reset save and restore the
 * count along with the source position. available, close, skip and markSupported go straight to
 * the source.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import java.io.IOException;
import java.io.InputStream;

// Stops returning data once more than limit bytes have been read; a limit of -1 means no limit.
public class LimitedInputStream extends InputStream {
    private InputStream source=null;
    private final int limit;
    /**
     * Running total compared against limit before each read. reset moves it back to
     * markedBytesRead.
     */
    private int bytesRead=0;
    private int markedBytesRead=0;

    /**
     * Set only when a read is refused because of the limit, not when the source itself reaches its
     * end.
     */
    private boolean truncated=false;

    public LimitedInputStream(InputStream source, int maxBytesRead) {
        super();

        this.source=source;
        this.limit=maxBytesRead;
    }


    public boolean isTruncated() {
        return truncated;
    }


    public int available() throws IOException {
        return source.available();
    }


    public void close() throws IOException {
        source.close();
    }


    public void mark(int readLimit) {
        source.mark(readLimit);
        markedBytesRead=bytesRead;
    }


    public boolean markSupported() {
        return source.markSupported();
    }


    public int read() throws IOException {
        // The limit is checked before each read instead of capping the read's length. A read that
        // starts at or under the limit returns whatever the source gives, and only a later call
        // returns -1.
        if (limit!=-1 && bytesRead>limit) {
            truncated=true;
            return -1;
        }

        int ch=source.read();

        bytesRead++;

        return ch;
    }


    public void reset() throws IOException {
        source.reset();

        // The source is rewound to the mark, so the count returns to its value at the mark.
        bytesRead=markedBytesRead;
    }


    public long skip(long byteCount) throws IOException {
        return source.skip(byteCount);
    }


    public int read(byte[] b) throws IOException {
        if (limit!=-1 && bytesRead>limit) {
            truncated=true;
            return -1;
        }

        int ch=source.read(b);

        bytesRead+=ch;

        return ch;
    }


    public int read(byte[] b, int off, int len) throws IOException {
        if (limit!=-1 && bytesRead>limit) {
            truncated=true;
            return -1;
        }

        int ch=source.read(b, off, len);

        bytesRead+=ch;

        return ch;
    }
}
