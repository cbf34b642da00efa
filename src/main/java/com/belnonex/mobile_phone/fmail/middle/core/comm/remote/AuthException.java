package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * Authentication failure: the server refused the login, or no sign-in token was had (the cause).
 */
public class AuthException extends CommException {
    
    /**
     * Constructor
     *
     * @param message
     */
    public AuthException(String message) {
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
    public AuthException(String message, Throwable throwable) {
        super(103, message, throwable);
        errorCode = 103;
    }
}
