package com.belnonex.mobile_phone.fmail.middle.core.comm.auth;

/**
 * An OAuth token could not be had; the cause tells why.
 */
public class AuthTokenException extends Exception {

    public AuthTokenException(Throwable cause) {
        super(cause);
    }
}
