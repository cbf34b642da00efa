/*
 * Rewrites line endings to CRLF on output: a CR goes before each LF that lacks one, so "a\nb"
 * becomes "a\r\nb" while "a\r\nb" passes through unchanged.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EOLConvertingOutputStream extends FilterOutputStream {

    int lastChar;

    public EOLConvertingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void flush() throws IOException {
        // Completes a trailing lone CR, so "a\r" is flushed as "a\r\n".
        if (lastChar == '\r') {
            out.write('\n');
            lastChar = '\n';
        }
        super.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {

        if (oneByte == '\n' && lastChar != '\r') {
            out.write('\r');
        }

        out.write(oneByte);

        lastChar = oneByte;
    }

}
