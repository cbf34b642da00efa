/*
 * Wraps database failures in a checked exception that carries an integer error code and its own
 * message text, which getMessage returns in place of the inherited one. The int constructor keeps
 * only -8 as given and turns any other value into -99. The Throwable constructors pick a code from
 * the type of the caught exception. The variant that also takes a message then replaces the
 * message copied from the cause.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import java.io.IOException;

/**
 * データベース例外
 */
public class DatabaseException extends Exception {
    /**
     * エラーコード
     */
    private int errorCode;

    /**
     * エラーメッセージ
     */
    private String errorMessage;

    /**
     * エラーコードを指定して例外を生成する。
     *
     * @param errorCode
     *            エラーコード
     *            ＜errorCode＞
     *            -8：DBの制限エラー
     */
    public DatabaseException(int errorCode) {
        super();
        // Only -8 is kept as passed. For example, passing -1 gives code -99 with the generic
        // message.
        if (errorCode == -8) {
            this.errorCode = -8;
            this.errorMessage = "DB Limit Error";
        } else {
            this.errorCode = -99;
            this.errorMessage = "Oher Error";
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the field instead of the superclass message, so callers see the text a constructor
     * chose. That text may be a null copied from a cause that had no message.
     */
    @Override
    public String getMessage() {
        return errorMessage;
    }

    /**
     * 発生した例外を渡して、その種別からエラーコードを判定する。
     * 
     * @param exception
     *            発生した例外
     */
    public DatabaseException(Throwable exception) {
        super(exception);

        // The message comes from the cause, while the error code is chosen below from the cause's
        // runtime type.
        this.errorMessage = exception.getMessage();
        /* 例外種別の判定 */
        if (exception instanceof SQLiteConstraintException) {
            this.errorCode = -1;
        } else if (exception instanceof SQLiteDatabaseCorruptException) {
            this.errorCode = -2;
        } else if (exception instanceof SQLiteDiskIOException) {
            this.errorCode = -3;
        } else if (exception instanceof SQLiteFullException) {
            this.errorCode = -4;
        } else if (exception instanceof IllegalStateException) {
            this.errorCode = -5;
        } else if (exception instanceof IOException) {
            this.errorCode = 6;
        } else if (exception instanceof SecurityException) {
            this.errorCode = 7;
        } else {
            this.errorCode = -99;
        }
    }

    /**
     * 発生した例外とメッセージを渡して、その種別からエラーコードを判定する。
     *
     * @param message
     *            エラーメッセージ
     * @param exception
     *            発生した例外
     */
    public DatabaseException(String message, Throwable exception) {
        // The classifying constructor runs first and sets the code from the cause's type. Only the
        // message is then replaced by the given text.
        this(exception);
        this.errorMessage = message;
    }
}
