/*
 * Checked exception carrying one final int heartbeat value; it is built with no message, so
 * getMessage() returns null.
 */
package com.belnonex.mobile_phone.exchange;

public class IllegalHeartbeatException extends EasException {
    private static final long serialVersionUID = 1L;

    public final int mLegalHeartbeat;

    public IllegalHeartbeatException(final int legalHeartbeat) {
        super();
        mLegalHeartbeat = legalHeartbeat;
    }
}
