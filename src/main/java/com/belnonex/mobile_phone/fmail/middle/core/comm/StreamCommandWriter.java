/*
 * Writes one message per call as RFC 822 output to a wrapped stream, and can stop that stream.
 * write looks up the account, passes everything to Rfc822Output and flushes. cancel stops the
 * underlying CancelableOutputStream.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport.CancelableOutputStream;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport.Rfc822Output;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.Cancelable;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A class to write commands.
 * 
 */
class StreamCommandWriter implements Cancelable {
    private CancelableOutputStream writer;
    final MessagingController owner;
    /**
     * Creates a new instance.
     * 
     * @param stream
     *            the output stream.
     */
    public StreamCommandWriter(MessagingController com, OutputStream stream) {
        owner = com;
        this.writer = new CancelableOutputStream(stream);
    }

    /**
     * Write a command.
     * 
     * @param command
     *            a command.
     * @param id
     *            
     * @param flags
     *            
     * @throws CommException
     *             
     * @throws IOException
     *             
     */
    public void write(FolderState command, long id, boolean flags)
            throws CommException, IOException, DatabaseException {
        // The caller's flags argument is replaced. Only messageType 1 or 2 gives true, so
        // messageType 0 or 3 is written with false.
        if (command.messageType == 1
                || command.messageType == 2) {
            flags = true;
        } else {
            flags = false;
        }

        Account account = AccountDatabase.getAccountInfoById(id);

        Rfc822Output.write(owner.context, command, this.writer, flags, account,
                9);
        // Flushing after each message pushes the buffered bytes to the stream before write
        // returns.
        this.writer.flush();
    }

    @Override
    public void cancel() {
        // Delegates to the same CancelableOutputStream that write uses.
        this.writer.cancel();
    }
}
