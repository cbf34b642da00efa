package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * The flags a message carries on the server.
 */
public enum MessageFlag {
    SEEN, ANSWERED, FLAGGED, DELETED
}
