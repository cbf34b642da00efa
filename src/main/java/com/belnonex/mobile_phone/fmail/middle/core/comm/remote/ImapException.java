package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;


/**
 * A NO or BAD answer of the IMAP server, with the text of an [ALERT] if the server sent one.
 */
public class ImapException extends CommException {
    private String alertText;

    public ImapException(String message) {
        super(message);
    }

    public ImapException(int errorCode, String message) {
        super(errorCode, message);
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }
}
