package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies every byte read from the message stream into the .eml file while the message is parsed.
 * Without a file (null) the stream is only read.
 */
public class EmlWriter extends FilterInputStream {

    private final OutputStream out;

    public EmlWriter(InputStream in, OutputStream out) {
        super(in);
        this.out = out;
    }

    @Override
    public int read() throws IOException {
        int c = super.read();
        if (c != -1 && out != null) {
            out.write(c);
        }
        return c;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0 && out != null) {
            out.write(b, off, n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes are read, so the file still holds the whole message.
        byte[] buf = new byte[1024];
        long done = 0;
        while (done < n) {
            int r = read(buf, 0, (int) Math.min(buf.length, n - done));
            if (r == -1) {
                break;
            }
            done += r;
        }
        return done;
    }

    /**
     * The parser closes its input when a single-part message ends; the source stays open for
     * write() and is closed by whoever opened it.
     */
    @Override
    public void close() {
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * Copies what the parser left unread and flushes the file, so it holds the whole message.
     */
    public void write() throws IOException {
        byte[] buf = new byte[1024];
        while (read(buf, 0, buf.length) != -1) {
            // copied by read
        }
        if (out != null) {
            out.flush();
        }
    }
}
