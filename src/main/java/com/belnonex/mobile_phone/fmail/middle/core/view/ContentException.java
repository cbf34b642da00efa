package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * Perform as an exception for body edit content root cause.
 *
 */
public class ContentException extends Exception {

    /**
     * Instantiates a new content exception.
     *
     * @param cause the cause
     */
    public ContentException(int cause) {
        // the cause is not stored
    }

}
