package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

/**
 * This class contains the error code and string.
 */
public class CommException extends Exception {
    /**
     * the error code of this exception
     */
    protected int errorCode;

    /**
     * the time interval to retry in ms
     */
    protected long retryDelay;

    /**
     * Constructor for the mail exception.
     *
     * @param s
     */
    public CommException(String s) {
        super(s);
        errorCode = 0;
        retryDelay = -1;
    }

    /**
     * Constructor for the mail exception.
     *
     * @param errorCode
     * @param message
     * @param throwable
     */
    public CommException(int errorCode, String message, Throwable throwable) {
        super(message, throwable);
        this.errorCode = errorCode;
        retryDelay = -1;
    }

    /**
     * Constructor for the mail exception.
     *
     * @param s
     */
    public CommException(String s, Throwable throwable) {
        super(s, throwable);
        errorCode = 0;
        retryDelay = -1;
    }

    /**
     * Constructor for the mail exception.
     *
     * @param errorCode
     */
    public CommException(int errorCode) {
        this.errorCode = errorCode;
        retryDelay = -1;
    }

    private static final int MAIL_EX_RESULT_DATABASE = 402;
    private static final int MAIL_EX_RESULT_DATABASE_TYPE = 403;
    private static final int MAIL_EX_RESULT_DATABASE_PARAM = 404;
    private static final int MAIL_EX_RESULT_DATABASE_PARAM_COUNT = 405;
    private static final int MAIL_EX_RESULT_DATABASE_INDEX = 406;
    private static final int MAIL_EX_RESULT_DATABASE_RECORD = 407;

    /**
     * Constructor for the mail exception.
     * Maps the database error code to a result code.
     *
     * @param databaseException
     */
    public CommException(DatabaseException databaseException) {
        switch (databaseException.getErrorCode()) {
        case -5:
            errorCode = MAIL_EX_RESULT_DATABASE_RECORD;
            break;
        case -4:
            errorCode = MAIL_EX_RESULT_DATABASE_INDEX;
            break;
        case -3:
            errorCode = MAIL_EX_RESULT_DATABASE_PARAM_COUNT;
            break;
        case -2:
            errorCode = MAIL_EX_RESULT_DATABASE_PARAM;
            break;
        case -1:
            errorCode = MAIL_EX_RESULT_DATABASE_TYPE;
            break;
        default:
            errorCode = MAIL_EX_RESULT_DATABASE;
            break;
        }

        retryDelay = -1;
    }

    /**
     * Constructor for the mail exception.
     *
     * @param errorCode
     * @param retryDelay the time interval to retry in ms
     */
    public CommException(int errorCode, long retryDelay) {
        this.errorCode = errorCode;
        this.retryDelay = retryDelay;
    }

    /**
     * Constructor for the mail exception.
     *
     * @param errorCode
     * @param message
     */
    public CommException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.retryDelay = -1;
    }

    /**
     * Get the time to retry in ms.
     * 
     * @return the time in ms.
     */
    public long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Return the error code of this exception.
     * 
     * @return the error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        String message = super.getMessage();
        StringBuffer sb = new StringBuffer(Integer.toString(errorCode));
        if (message != null) {
            sb.append(":");
            sb.append(message);
        }
        return sb.toString();
    }
}
