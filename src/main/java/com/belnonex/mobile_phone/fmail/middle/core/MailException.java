/*
 * Carries an integer error code and a message for mail-core failures. Wrapping any Throwable sets
 * code -99; wrapping a DatabaseException maps -8 to -12, -4 to -3, -3 to -4 and -2 to -2, and logs
 * any other code, leaving errorCode at 0.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

import app.common.util.log.Logger;

public class MailException extends Exception {
    private int errorCode = 0;
    private String errorMessage = "";
    public MailException(int code) {
        errorCode = code;
        errorMessage ="";
    }
    
    public MailException(int code, String string) {
        errorCode = code;
        errorMessage = string;
    }

    public MailException(Throwable e) {
        super(e);
        errorMessage = e.getMessage();
        errorCode = -99;
    }
    
    public MailException( DatabaseException e) {
        super(e);
        final int otherErrorCode = e.getErrorCode();
        errorMessage = e.getMessage();
        switch (otherErrorCode) {
        case -8:
            errorCode = -12;
            break;
        case -4:
            errorCode = -3;
            break;
        case -3:
            errorCode = -4;
            break;
        case -2:
            errorCode = -2;
            break;
        default:
            Logger.error(String.format("MailDatabaseException: %d %s",
                    otherErrorCode, errorMessage));
            break;
        }
    }
    
    public int getErrorCode() {
        return errorCode;
    }
    
    /**
     * Returns the stored errorMessage, not the superclass message: empty for the int-only
     * constructor, and null if a wrapped cause had no message.
     */
    public String getMessage (){
        return errorMessage;
    }
}
