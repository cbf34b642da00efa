package com.belnonex.mobile_phone.nxmail.app;

/**
 * The app's process-wide state holder, one per process.
 */
public class MailApplicationState {
    private static final MailApplicationState INSTANCE = new MailApplicationState();

    private MailApplicationState() {
    }

    public static MailApplicationState getInstance() {
        return INSTANCE;
    }
}
