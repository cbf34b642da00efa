/*
 * IOException subclass that signals a server BYE response, with a fixed message.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

import java.io.IOException;

public class ByeException extends IOException {
    public ByeException() {
        super("Received BYE");
    }
}
