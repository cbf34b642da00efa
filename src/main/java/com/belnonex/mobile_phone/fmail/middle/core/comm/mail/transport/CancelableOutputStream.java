/*
 * Wraps an output stream in a buffer whose writes can be stopped from another thread. After
 * cancel, each write throws InterruptedIOException, and close clears the flag again.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class CancelableOutputStream extends BufferedOutputStream {

    /**
     * Volatile so that a cancel made on another thread is seen by the thread that is writing.
     */
    private volatile boolean canceled = false;

    public CancelableOutputStream(OutputStream out, int size) {
        super(out, size);
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void close() throws IOException {
        super.close();
        // Cleared only after the underlying close returns, so a close that throws leaves the
        // stream canceled.
        canceled = false;
    }

    public CancelableOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (canceled) {
            throw new InterruptedIOException("Canceled");
        }
        super.write(buffer, offset, count);
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (canceled) {
            throw new InterruptedIOException("Canceled");
        }
        super.write(oneByte);
    }
}
