package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * One flag change of one message, for ImapFolder.setFlags(FlagChange[]).
 */
public class FlagChange {
    final ImapFolder folder;
    public MimePart message;
    public MessageFlag[] flags;
    // true: set, false: clear
    public boolean value;

    public FlagChange(ImapFolder folder) {
        this.folder = folder;
    }
}
