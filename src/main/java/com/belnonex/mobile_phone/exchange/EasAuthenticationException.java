package com.belnonex.mobile_phone.exchange;

import java.io.IOException;

/**
 * Exception to indicate exchange authentication problem
 */
public class EasAuthenticationException extends IOException {
    /**
     * Because it extends IOException, any IOException handler also catches it.
     */
    private static final long serialVersionUID = 1L;
}
