/*
 * Models one POP3 message as a BodyParser whose name is the uid and whose content is the owning
 * folder; the size starts at -1 until setSize supplies it. setFlag updates the local flag and then
 * passes this message and the flag to the folder's setFlags as one-element arrays.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;

import java.io.IOException;
import java.io.InputStream;

class Pop3Message extends BodyParser {

    public Pop3Message(Pop3Store store, String uid, Pop3Folder folder) {
        super();
        this.name = uid;
        this.content = folder;
        // -1 marks the size as not yet known.
        this.size = -1;
    }

    @Override
    protected void parse(InputStream in, CopyProgress progress) throws CommException, IOException {
        super.parse(in, progress);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void setFlag(MessageFlag flag, boolean set) throws CommException {
        super.setFlag(flag, set);
        this.content.setFlags(new MimePart[] {this}, new MessageFlag[] {flag}, set);
    }
}
