/*
 * Keeps an IMAP literal fully in memory. The constructor sizes a byte array from the fixed-length
 * stream's length and fills it through TransferUtils.readFully, reporting to the given progress.
 * Each getAsStream call returns a fresh ByteArrayInputStream over the same array, and getString
 * decodes it with MailUtils.decodeBytes. destroy drops the array, so these methods and toString
 * can no longer use it.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

import com.belnonex.mobile_phone.fmail.middle.core.comm.FixedLengthInputStream;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MemoryLiteral extends ImapElement {
    private byte[] data;

    MemoryLiteral(FixedLengthInputStream in, CopyProgress progress) throws IOException {
        data = new byte[in.getLength()];
        TransferUtils.readFully(in, data, progress);
    }

    @Override
    public void destroy() {
        data = null;
        super.destroy();
    }

    @Override
    public InputStream getAsStream() {
        return new ByteArrayInputStream(data);
    }

    @Override
    public String getString() {
        return MailUtils.decodeBytes(data);
    }

    public String toString() {
        return String.format("{%d byte literal(memory)}", data.length);
    }
}
