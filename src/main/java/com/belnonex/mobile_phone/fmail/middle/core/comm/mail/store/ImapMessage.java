/*
 * Models one IMAP message as a BodyParser that holds its name and owning folder. Each method first
 * logs its own MessageCodes value through CoreDebugCallBackApplication.logCode. Flags can change
 * in two ways: setFlag updates the local copy and then asks the folder to apply the same change on
 * the server side, while setFlagLocal only updates the local copy.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import com.belnonex.mobile_phone.fmail.middle.CoreDebugCallBackApplication;
import com.belnonex.mobile_phone.fmail.middle.MessageCodes;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;

import java.io.IOException;
import java.io.InputStream;

public class ImapMessage extends BodyParser {
    public ImapMessage(String name, ImapFolder folder) {
        CoreDebugCallBackApplication.logCode(MessageCodes.ImapStore_ImapMessage_ImapMessage);
        this.name = name;
        // Kept in the inherited content field, which setFlag later uses to pass flag changes to
        // the folder.
        this.content = folder;
    }


    @Override
    public void parse(InputStream in) throws CommException, IOException {
        CoreDebugCallBackApplication.logCode(MessageCodes.ImapStore_ImapMessage_parse);
        super.parse(in);
    }

    public void setSize(int size) {
        CoreDebugCallBackApplication.logCode(MessageCodes.ImapStore_ImapMessage_setSize);
        this.size = size;
    }

    @Override
    public void setFlag(MessageFlag flag, boolean set) throws CommException {
        CoreDebugCallBackApplication.logCode(MessageCodes.ImapStore_ImapMessage_setFlag);
        super.setFlag(flag, set);
        // Wraps this message and the flag in one-element arrays, so the folder's batch setFlags
        // call touches only this message. It runs after the local update, so if it throws, the
        // local flag has already changed.
        this.content.setFlags(new MimePart[] {this}, new MessageFlag[] {flag}, set);
    }

    public void setFlagLocal(MessageFlag flag, boolean set) throws CommException {
        CoreDebugCallBackApplication.logCode(MessageCodes.ImapStore_ImapMessage_setFlagInternal);
        super.setFlag(flag, set);
    }
}
