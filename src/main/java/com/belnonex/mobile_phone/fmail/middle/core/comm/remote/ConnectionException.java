package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * Connection 例外
 */
public class ConnectionException extends CommException {
    
    /**
     * Constructor
     *
     * @param message
     */
    public ConnectionException(String message) {
        super(103, message);
    }
    
    /**
     * Constructor
     *
     * @param message
     *            message
     * @param throwable
     *            throwable
     */
    public ConnectionException(String message, Throwable throwable) {
        super(103, message, throwable);
        errorCode = 103;
    }
}
