/*
 * Reads one message from an input stream wrapped in a cancellable TimeoutInputStream and parses it
 * with BodyParser. The result is stored through MailConversion.toDatabaseMail, and attachment
 * files are then saved for the parts collected during that step. For protocol 0 accounts, the raw
 * stream is also copied into a temporary .eml file registered in TempFileList. That file is kept
 * or deleted according to the flag argument. cancel stops the transport that every parser path
 * reads from, and closeWriter releases the parser left over from loadMessage.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport.TimeoutInputStream;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.Cancelable;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmlWriter;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileList;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import app.common.util.log.Logger;

import org.apache.james.mime4j.io.EOLConvertingInputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class MessageBodyLoader implements Cancelable {
    
    /**
     * Created once in the constructor, so cancel has a stream to stop even before loadMessage
     * runs.
     */
    private TimeoutInputStream transport;
    
    /**
     * Set by loadMessage and kept after it returns, until closeWriter closes and clears it.
     */
    private BodyParser bodyWriter;
    
    final MessagingController controller;
    
    public MessageBodyLoader(MessagingController controller, InputStream input) {
        this.controller = controller;
        bodyWriter = null;
        transport = new TimeoutInputStream(controller.context, input, false);
    }
    
    public FolderState loadMessage(long accountId, Folder folder, boolean flag)
            throws CommException, IOException, DatabaseException {
        Account accountInfo = AccountDatabase.getAccountInfoById(accountId);
        BufferedOutputStream bufferedoutputstream = null;
        String s = null;
        try {
            // Protocol 0 takes the .eml path. Any other protocol parses the raw transport
            // directly, with no EOL conversion and no file.
            if(accountInfo.receiveServer.protocol != 0)
            {
                bodyWriter = new BodyParser(transport);
            } else
            {
                s = MailUtils.createEmlFile(accountId);
                // If no file path can be created, parsing still goes ahead from the EOL-converted
                // stream, only without the .eml copy.
                if(TextUtils.isEmpty(s))
                {
                    Logger.warn(".eml create ERROR");
                    EOLConvertingInputStream transportreader = new EOLConvertingInputStream(transport);
                    bodyWriter = new BodyParser(transportreader);
                } else
                {
                    // The path is registered before the file is opened, so it stays tracked even
                    // if opening fails.
                    TempFileList.addPath(s);
                    try {
                        bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(s), 1024);
                    } catch (Exception e) {
                        TransferUtils.logExceptionWithMessage(".eml create ERROR", e);
                        s = null;
                        bufferedoutputstream = null;
                    }
                    // The raw message is copied into the .eml file while it is parsed
                    EmlWriter emlwriter2 = new EmlWriter(new EOLConvertingInputStream(transport), bufferedoutputstream);
                    bodyWriter = new BodyParser(emlwriter2);
                    emlwriter2.write();
                    bodyWriter.parseTo(s);
                }
            }
        } catch (IOException e) {
            // On IOException, the partial .eml file is closed and deleted before rethrowing. Other
            // throwables only close the stream.
            if(bufferedoutputstream != null)
            {
                bufferedoutputstream.close();
            }
            if(s != null)
            {
                (new File(s)).delete();
            }
            throw e;
        } catch (Throwable e) {
            if(bufferedoutputstream != null)
            {
                bufferedoutputstream.close();
            }
            throw e;
        }
        if(bufferedoutputstream != null)
        {
            bufferedoutputstream.close();
        }
        // With flag false, the .eml file is removed once parsing has finished. With flag true, it
        // stays on disk for the caller.
        if(!flag && s != null)
        {
            (new File(s)).delete();
        }
        // The list collects parts while the database is filled. Entry i is linked to
        // result.children[i], so attachments must hold at least list.size() entries in the same
        // order.
        ArrayList list = new ArrayList<>();
        FolderState result = MailConversion.toDatabaseMail(controller.context, accountInfo, folder, null, bodyWriter, null, list);
        // For protocol 0, the parser's temporary path is taken off TempFileList after the database
        // write.
        if(accountInfo.receiveServer.protocol == 0)
        {
            TempFileList.removePath(bodyWriter.getTempPath());
        }
        // A null result skips attachment saving entirely.
        if(result != null)
        {
            for(int i = 0; i < list.size(); i++)
            {
                MailConversion.saveAttachmentFile((MailPart) list.get(i), result.children[i]);
            }
        }
        return result;
    }

    @Override
    public void cancel() {
        // Every BodyParser input wraps this transport, so cancelling it stops reading on whichever
        // path loadMessage took.
        transport.cancel();
    }
    
    public void closeWriter()
    {
        // A local copy is taken so the close uses one instance. The field is then nulled, so a
        // second call does nothing.
        BodyParser bodyWriter = this.bodyWriter;
        if(bodyWriter != null) {
            bodyWriter.close();
            this.bodyWriter = null;
        }
    }
}
