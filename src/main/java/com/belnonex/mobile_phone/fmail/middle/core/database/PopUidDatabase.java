/*
 * Tracks the POP3 message UIDs already received for each account in that account's `uids` table.
 * Each account's database comes from `MailDatabase.getDatabase(accountId)`. `insertUids` records
 * new UIDs together with a receive time in milliseconds. `setDeletedMark` and
 * `setDeletedMarkBefore` flag rows with `deleted_mark = 1` without removing them, so
 * `getDeletedUids` can still report them. `deleteUids` is the only method that removes rows. Every
 * write runs inside an immediate transaction; an `SQLException` is rolled back and rethrown as
 * `DatabaseException`.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import app.common.util.log.Logger;

import java.util.Date;
import java.util.HashSet;
import common.util.text.builder.StringBuilderUtil;

public class PopUidDatabase {

    /**
     * 受信済みのUIDリストをすべて取得する
     * @return UIDリスト
     */
    public HashSet getUids(long accountId) throws DatabaseException {
        // Reads every row, flagged or not, through `queryUids`, so this returns null both when the
        // account has no database and when the table is empty.
        return queryUids(accountId, "SELECT uid FROM uids");
    }

    /**
     * Flags the given UIDs as deleted but keeps their rows, so they still appear in `getUids` and
     * now also in `getDeletedUids`; returns false only when no database is available for the
     * account.
     */
    public boolean setDeletedMark(long accountId, String[] uids) throws DatabaseException {
        MailDatabaseHelper helper = MailDatabase.getDatabase(accountId);
        if (helper == null) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return false;
        }

        StringBuffer sqlBuf =
            StringBuilderUtil.newBuffer("UPDATE uids SET deleted_mark = 1 WHERE uid IN (");
        final int length = uids.length;
        for (int i = 0; i < length; i++) {
            // シングルクォートをエスケープしてSQLに埋め込む
            sqlBuf.append("'").append(String.valueOf(uids[i]).replace("'", "''")).append("'");
            if (i != length - 1) {
                sqlBuf.append(",");
            }
        }
        sqlBuf.append(")");

        // The single UPDATE runs in an immediate transaction; on `SQLException` it is rolled back
        // and the error is wrapped in `DatabaseException` instead of returning false.
        helper.beginImmediateTransaction(db);
        try {
            db.execSQL(sqlBuf.toString());
            helper.commit(db);
        } catch (SQLException e) {
            Logger.error(StringBuilderUtil.create("setDeletedMark exception. ")
                    .append(e.getMessage()).toString());
            helper.rollback(db);
            throw new DatabaseException(e);
        }

        // True means the statement ran, not that any row matched the given UIDs.
        return true;
    }


    /**
     * UIDリストのレコードを挿入
     * @param uidList 受信したUIDリスト
     * @return 成否
     */
    public boolean insertUids(long accountId, String[] uidList, Date receiveDate)
            throws DatabaseException {
        MailDatabaseHelper helper = MailDatabase.getDatabase(accountId);
        // A null list or a missing database returns false before any transaction starts; an empty
        // list commits an empty transaction and returns true.
        if (uidList == null) {
            return false;
        }
        else if (helper == null) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        helper.beginImmediateTransaction(db);
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement(
                       "INSERT INTO uids (uid, receive_date, deleted_mark) VALUES (?, ?, 0)");
            // Every UID in one call is stored with the same `receive_date`, which is `receiveDate`
            // in epoch milliseconds, so `receiveDate` must not be null.
            for (int i = 0; i < uidList.length; i++) {
                stmt.clearBindings();
                stmt.bindString(1, uidList[i]);
                stmt.bindLong(2, receiveDate.getTime());
                long id = stmt.executeInsert();
                // A negative row id from `executeInsert` rolls back the whole batch, so either all
                // UIDs of the call are stored or none are.
                if (id < 0) {
                    helper.rollback(db);
                    return false;
                }
            }
            helper.commit(db);
        } catch (SQLException e) {
            Logger.error(StringBuilderUtil.create("insertUid exception. ")
                    .append(e.getMessage()).toString());
            helper.rollback(db);
            throw new DatabaseException(e);
        } finally {
            // Runs on every exit, including the early `return false`, so the compiled statement is
            // always released.
            if (stmt != null) stmt.close();
        }
        return true;
    }

    /**
     * デバイスから削除されたメールのUIDリストを取得する
     * @return UIDリスト
     */
    public HashSet getDeletedUids(long accountId) throws DatabaseException {
        StringBuffer sqlBuf =
            new StringBuffer().append("SELECT uid FROM uids WHERE deleted_mark = 1");
        return queryUids(accountId, sqlBuf.toString());
    }

    /**
     * UIDリストを取得
     * @param sql クエリ文字
     */
    private HashSet queryUids(long accountId, String sql) throws DatabaseException {
        SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
        if(helper == null) return null;

        SQLiteDatabase db = helper.getReadableDatabase();
        if(db == null) return null;

        Cursor c = null;
        try {
            c = db.rawQuery(sql.toString(), null);

            // When the query yields no rows this falls through to the final `return null`, never
            // to an empty set.
            if (c != null && c.moveToFirst()) {
                HashSet uidSet = new HashSet();
                int nCount = c.getCount();
                // Walks exactly `getCount()` rows and reads only column 0, so the SQL passed in
                // must select the UID first.
                for(int i=0; i<nCount; i++) {
                    uidSet.add(c.getString(0)); // 一番最初のカラムを取得
                    c.moveToNext();
                }
                return uidSet;
            }
        }
        catch (SQLException e) {
            Logger.error("getUidHashSet exception. " + e.getMessage());
            throw new DatabaseException(e);
        }
        finally {
            if(c != null) c.close();
        }
        return null;
    }

    /**
     * Flags every row whose `receive_date` is strictly earlier than `beforeDate` in milliseconds;
     * for a cutoff of 1000, a row stored at 999 is flagged and a row at 1000 is not.
     */
    public boolean setDeletedMarkBefore(long accountId, Date beforeDate) throws DatabaseException {
        MailDatabaseHelper helper = MailDatabase.getDatabase(accountId);
        if (helper == null) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return false;
        }

        StringBuffer sqlBuf =
            StringBuilderUtil.newBuffer("UPDATE uids SET deleted_mark = 1 WHERE receive_date < ")
            .append(beforeDate.getTime());

        helper.beginImmediateTransaction(db);
        try {
            db.execSQL(sqlBuf.toString());
            helper.commit(db);
        } catch (SQLException e) {
            Logger.error("setDeletedMark SQLException : " + e);
            helper.rollback(db);
            throw new DatabaseException(e);
        }

        return true;
    }

    /**
     * UIDリストのレコードを削除
     * @param uids 削除するUIDリスト
     * @return 成否
     */
    public boolean deleteUids(long accountId, String[] uids) throws DatabaseException {
        MailDatabaseHelper helper = MailDatabase.getDatabase(accountId);
        if (uids == null) {
            return false;
        }
        else if (helper == null) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        StringBuffer sqlBuf
            = StringBuilderUtil.newBuffer("DELETE FROM uids WHERE uid IN (");
        final int length = uids.length;
        for (int i = 0; i < length; i++) {
            // シングルクォートをエスケープしてSQLに埋め込む
            sqlBuf.append("'").append(String.valueOf(uids[i]).replace("'", "''")).append("'");
            if (i != length - 1) {
                sqlBuf.append(",");
            }
        }
        sqlBuf.append(")");

        helper.beginImmediateTransaction(db);
        try {
            db.execSQL(sqlBuf.toString());
            helper.commit(db);
        } catch (SQLException e) {
            Logger.error(StringBuilderUtil.create("deleteAllUids exception. ")
                    .append(e.getMessage()).toString());
            // The rollback is guarded separately so that a failure while rolling back is only
            // logged, and the original `SQLException` still reaches the caller as
            // `DatabaseException`.
            try {
                helper.rollback(db);
            } catch(Exception e2) {
                Log.v("PopUidDatabase", "deleteUids:rollback exception");
            }
            throw new DatabaseException(e);
        }

        return true;
    }
}
