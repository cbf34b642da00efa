/*
 * Mutable holder pairing a server message UID with a MimePart result, a status code and error
 * text; the constructor ignores its argument.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;

public class MessageEntry {
    
    /** The server message's uid. */
    public String uid = null;

    public MimePart folderResult = null;

    public int status = 0;

    public String errorMessage = null;

    public MessageEntry(MessageBuilder owner) {
    }
}
