/*
 * Keeps IMAP message UIDs for each folder in the uids table of an account's mail database, which
 * it gets from MailDatabase.getDatabase. Each write binds every UID to one compiled statement
 * inside an immediate transaction. It commits only after the whole array succeeds and rolls back
 * on failure, so a batch is stored entirely or not at all. Rows carry a deleted_mark flag that is
 * 0 on insert and set to 1 by setDeletedMark. getDeletedUids returns just the marked UIDs, getUids
 * returns every UID of the folder, and both share queryUids.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.common.util.log.Logger;

import java.util.HashSet;

public class ImapUidDatabase {
    /**
     * Returns false without touching the database when uids is null or the account has no database
     * helper; an SQLException rolls the transaction back and is rethrown wrapped in
     * DatabaseException.
     */
    public boolean insertUids(long accountId, long folderId, String[] uids) throws DatabaseException {
        MailDatabaseHelper helper = MailDatabase.getDatabase(accountId);
        if (uids == null || helper == null) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return false;
        }
        // Compiled once and reused for every UID; deleted_mark starts at 0, so new rows do not
        // appear in getDeletedUids until they are marked.
        SQLiteStatement stmt = db.compileStatement("INSERT INTO uids (uid, folder_id, deleted_mark) VALUES (?, ?, 0)");
        helper.beginImmediateTransaction(db);
        try {
            for (String bindString : uids) {
                stmt.clearBindings();
                stmt.bindString(1, bindString);
                stmt.bindLong(2, folderId);
                // executeInsert returns -1 on failure, and one failed row rolls back the rows
                // already inserted in this batch, so if the third of five fails, none of the five
                // remain.
                if (stmt.executeInsert() < 0) {
                    helper.rollback(db);
                    return false;
                }
            }
            helper.commit(db);
            return true;
        } catch (SQLException e) {
            Logger.error(new StringBuilder().append("insertUid exception. ").append(e.getMessage()).toString());
            helper.rollback(db);
            throw new DatabaseException(e);
        } finally {
            // Closing in finally releases the statement on every exit, including the early false
            // return.
            stmt.close();
        }
    }

    /**
     * Deletes only the listed UIDs of one folder; the folder id is concatenated into the SQL while
     * each UID is bound, so one statement serves the whole loop.
     */
    public boolean deleteAllUids(long accountId, long folderId, String[] uids) {
        MailDatabaseHelper helper = MailDatabase.getDatabase(accountId);
        if (uids == null || helper == null) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return false;
        }
        SQLiteStatement stmt = db.compileStatement("DELETE FROM uids WHERE ( folder_id = " + folderId + " and uid = ? )");
        helper.beginImmediateTransaction(db);
        try {
            for (String bindString : uids) {
                stmt.clearBindings();
                stmt.bindString(1, bindString);
                // execute reports no row count, so a UID that is not in the table is skipped
                // silently and the call still returns true.
                stmt.execute();
            }
            helper.commit(db);
            return true;
        } catch (SQLException e) {
            Logger.error(new StringBuilder().append("deleteAllUids exception. ").append(e.getMessage()).toString());
            // A failing rollback is only logged, so the original SQLException still reaches the
            // caller.
            try {
                helper.rollback(db);
            } catch (Exception e2) {
                Log.v("ImapUidDatabase", "deleteUids:rollback exception");
            }
            // sneakyThrow lets the checked DatabaseException escape even though this method
            // declares no throws clause.
            throw sneakyThrow(new DatabaseException(e));
        } finally {
            stmt.close();
        }
    }

    /**
     * Returns null, not an empty set, when the folder has no rows or the database cannot be
     * opened.
     */
    public HashSet getUids(long accountId, long folderId) {
        return queryUids(accountId, new StringBuffer().append(new StringBuilder().append("SELECT uid FROM uids WHERE folder_Id = ").append(Long.toString(folderId)).toString()).toString());
    }

    /**
     * Removes every UID row of the folder whatever its deleted_mark, returns true even when
     * nothing matched, and rethrows an SQLException unwrapped after rolling back.
     */
    public boolean deleteUidsOfFolder(long accountId, long folderId) {
        MailDatabaseHelper helper = MailDatabase.getDatabase(accountId);
        if (helper == null) {
            Logger.error("user db access error");
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return false;
        }
        helper.beginImmediateTransaction(db);
        try {
            // delete returns the number of affected rows, which is zero or more, so the commit
            // runs after every delete that does not throw.
            if (db.delete("uids", "folder_id = " + folderId, null) >= 0) {
                helper.commit(db);
            }
        } catch (SQLException e) {
            helper.rollback(db);
            throw e;
        }
        return true;
    }

    /**
     * Runs the given SELECT and collects column 0 of each row into a raw HashSet of strings.
     */
    private HashSet queryUids(long accountId, String sql) {
        SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
        HashSet uids = null;
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        Cursor c = null;
        try {
            c = db.rawQuery(sql.toString(), null);
            // The set is created only after moveToFirst succeeds, so an empty result leaves uids
            // null.
            if (c != null && c.moveToFirst()) {
                uids = new HashSet();
                // Loops by the cursor's count and advances after each read; for 3 rows it reads
                // positions 0, 1 and 2.
                int uidCount = c.getCount();
                for (int i = 0; i < uidCount; i++) {
                    uids.add(c.getString(0));
                    c.moveToNext();
                }
            }
            return uids;
        } catch (SQLException e) {
            Logger.error("getUidHashSet exception. " + e.getMessage());
            throw sneakyThrow(new DatabaseException(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same as getUids but limited to rows whose deleted_mark is 1, as set by setDeletedMark.
     */
    public HashSet getDeletedUids(long accountId, long folderId) {
        return queryUids(accountId, new StringBuffer().append(new StringBuilder().append("SELECT uid FROM uids WHERE deleted_mark = 1 and folder_id = ").append(Long.toString(folderId)).toString()).toString());
    }

    /**
     * Sets deleted_mark to 1 on the listed UIDs of one folder in a single transaction; on an
     * SQLException it rolls back and throws DatabaseException.
     */
    public boolean setDeletedMark(long accountId, long folderId, String[] uids) throws DatabaseException {
        MailDatabaseHelper helper = MailDatabase.getDatabase(accountId);
        if (helper == null) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return false;
        }
        // The folder id is concatenated and each UID is bound in the loop; a UID with no matching
        // row changes nothing.
        SQLiteStatement stmt = db.compileStatement("UPDATE uids SET deleted_mark = 1 WHERE ( folder_id = " + folderId + " and uid = ? )");
        helper.beginImmediateTransaction(db);
        try {
            for (String bindString : uids) {
                stmt.clearBindings();
                stmt.bindString(1, bindString);
                stmt.execute();
            }
            helper.commit(db);
            return true;
        } catch (SQLException e) {
            Logger.error(new StringBuilder().append("setDeletedMark exception. ").append(e.getMessage()).toString());
            helper.rollback(db);
            throw new DatabaseException(e);
        } finally {
            stmt.close();
        }
    }

    // Rethrows a checked exception without declaring it on the caller.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
