package com.belnonex.mobile_phone.fmail.middle.core.database;

import app.common.util.log.Logger;

/**
 * Turns an exception of a database access into the DatabaseException the stores throw, after
 * logging it.
 */
public class DatabaseErrors {

    /**
     * Logs the message followed by the detail and returns a DatabaseException whose code is
     * judged from the cause.
     */
    public static DatabaseException wrap(String message, Object detail, Throwable cause) {
        Logger.error(message + detail);
        return new DatabaseException(cause);
    }
}
