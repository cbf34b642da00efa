/*
 * Pins the error codes DatabaseException derives from its constructor arguments. A cause exception
 * maps by its type, an int code is either kept or folded into -99, and the message-and-cause
 * constructor keeps both while deriving the code from the cause.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteFullException;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseExceptionTest {

    @Test
    public void errorCodeFollowsTheCause() {
        // SQLiteConstraintException and SQLiteFullException get distinct negative codes,
        // IOException a positive one, and a plain SQLException falls to -99.
        assertEquals(-1, new DatabaseException(new SQLiteConstraintException("dup")).getErrorCode());
        assertEquals(-4, new DatabaseException(new SQLiteFullException("full")).getErrorCode());
        assertEquals(6, new DatabaseException(new IOException("io")).getErrorCode());
        assertEquals(-99, new DatabaseException(new SQLException("other")).getErrorCode());
    }

    @Test
    public void limitCodeIsKeptAndOthersBecomeOtherError() {
        // -8 is kept as given, while -3 becomes -99.
        assertEquals(-8, new DatabaseException(-8).getErrorCode());
        assertEquals(-99, new DatabaseException(-3).getErrorCode());
    }

    @Test
    public void wrappedSqlErrorKeepsMessageCauseAndCode() {
        SQLiteConstraintException cause = new SQLiteConstraintException("UNIQUE");
        DatabaseException e = new DatabaseException("SQLException : " + cause, cause);
        assertEquals("SQLException : " + cause, e.getMessage());
        assertSame(cause, e.getCause());
        // The code comes from the cause's type, matching the single-argument case with the same
        // exception class.
        assertEquals(-1, e.getErrorCode());
    }
}
