/*
 * Passes every byte on to the wrapped stream and keeps a running total of the bytes written.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    private final OutputStream mOutputStream;

    private long mCount;

    public CountingOutputStream(OutputStream out) {
        mOutputStream = out;
    }

    public long getCount() {
        return mCount;
    }

    public void write(byte[] buffer, int offset, int count) throws IOException {
        mOutputStream.write(buffer, offset, count);
        // The count grows only after the wrapped write returns, so a write that throws adds
        // nothing.
        mCount += count;
    }

    public void write(int oneByte) throws IOException {
        mOutputStream.write(oneByte);
        mCount++;
    }

}
