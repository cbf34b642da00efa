/*
 * Turns each bare LF written through it into CRLF. On flush, a pending CR is completed with an LF,
 * and an LF that arrives right after is dropped. Example: the bytes a, LF come out as a, CR, LF.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CrlfOutputStream extends FilterOutputStream {
    int lastByte;
    private boolean lfAddedOnFlush;

    public CrlfOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void flush() throws IOException {
        if (lastByte == '\r') {
            super.write('\n');
            lastByte = '\n';
            lfAddedOnFlush = true;
        }
        super.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Only the first byte after such a flush is checked; any other byte is written normally.
        if (lfAddedOnFlush) {
            lfAddedOnFlush = false;
            if (oneByte == '\n') {
                // The LF for the preceding CR was already written on flush.
                return;
            }
        }
        if (oneByte == '\n' && lastByte != '\r') {
            super.write('\r');
        }
        super.write(oneByte);
        lastByte = oneByte;
    }
}
