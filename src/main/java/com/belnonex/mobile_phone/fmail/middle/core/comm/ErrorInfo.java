/*
 * Holds an error code and message, starting at code 0 and an empty message. The constructor
 * ignores its MailBroker argument, and each setter overwrites its value directly.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

public class ErrorInfo {
    
    private int errorCode;
    
    private String errorMessage;

    public ErrorInfo(MailBroker mailbroker)
    {
        errorCode = 0;
        errorMessage = "";
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorCode(int code)
    {
        errorCode = code;
    }

    public void setErrorMessage(String message)
    {
        errorMessage = message;
    }
}
