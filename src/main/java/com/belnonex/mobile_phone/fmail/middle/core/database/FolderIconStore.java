/*
 * Keeps rows of the folder_icons table in the option database, one per icon name and file path.
 * Every method takes the same route: get the option database helper, give up with -1 or false when
 * it or its database is null, open an immediate transaction, compile and bind one entry of the
 * statements array, commit, and close the statement in finally. An SQLException is logged, rolled
 * back and rethrown as a DatabaseException.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon;

public class FolderIconStore {
    /**
     * Methods pick these by index: 0 inserts, 1 deletes by folder_icon_id and 2 updates by
     * folder_icon_id, so reordering the array changes what each method runs.
     */
    private final String[] statements = { "insert into folder_icons (name, path) values (?, ?)", "delete from folder_icons where folder_icon_id=?", "update folder_icons set name=?, path=? where folder_icon_id=?" };

    /**
     * The context is not kept; an instance holds only the statement array.
     */
    public FolderIconStore(Context context) {
    }

    /**
     * Returns the row id that executeInsert reports for the new row, or -1 when the option
     * database is unavailable. The method never reads icon.id, so a caller learns the new id only
     * from this return value.
     */
    public long addIconInfo(Icon icon) throws DatabaseException {
        SQLiteStatement stmt = null;
        MailDatabaseHelper dbHelper = MailDatabase.getOptionDatabase();
        if (dbHelper == null) {
            Logger.error("option db access error");
            return -1;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            return -1;
        }
        String sql = this.statements[0];
        String path = icon.fileName;
        String name = icon.name;
        long iconInfoId = -1;
        dbHelper.beginImmediateTransaction(db);
        try {
            stmt = db.compileStatement(sql);
            // Bind positions follow the column order in statements[0]: name first, then the icon's
            // fileName as path.
            stmt.bindString(1, name);
            stmt.bindString(2, path);
            iconInfoId = stmt.executeInsert();
            dbHelper.commit(db);
        } catch (SQLException e) {
            Logger.error("addIconInfo SQLException : " + e);
            dbHelper.rollback(db);
            // The finally block still closes the statement before the wrapped exception reaches
            // the caller.
            throw new DatabaseException(e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return iconInfoId;
    }

    /**
     * Writes icon.name and icon.fileName onto the row whose folder_icon_id equals icon.id. Returns
     * true after commit and false when the database is unavailable or the execute result is
     * negative; in the negative case the transaction is rolled back first.
     */
    public boolean setIconInfo(Icon icon) throws DatabaseException {
        SQLiteStatement stmt = null;
        MailDatabaseHelper dbHelper = MailDatabase.getOptionDatabase();
        if (dbHelper == null) {
            Logger.error("option db access error");
            return false;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) {
            return false;
        }
        String sql = this.statements[2];
        String param_path = icon.fileName;
        String param_name = icon.name;
        long param_id = icon.id;
        dbHelper.beginImmediateTransaction(db);
        try {
            stmt = db.compileStatement(sql);
            stmt.bindString(1, param_name);
            stmt.bindString(2, param_path);
            stmt.bindLong(3, param_id);
            long ret = stmt.executeInsert();
            if (ret < 0) {
                dbHelper.rollback(db);
                return false;
            }
            dbHelper.commit(db);
            return true;
        } catch (SQLException e) {
            Logger.error("setIconInfo SQLException : " + e);
            dbHelper.rollback(db);
            throw new DatabaseException(e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Removes the row whose folder_icon_id equals folderIconId. Returns true after commit and
     * false on an unavailable database or a negative execute result, which also rolls back.
     */
    public boolean deleteIconInfo(long folderIconId) throws DatabaseException {
        SQLiteStatement stmt = null;
        MailDatabaseHelper dbHelper = MailDatabase.getOptionDatabase();
        if (dbHelper == null) {
            Logger.error("option db access error");
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }
        String sql = this.statements[1];
        dbHelper.beginImmediateTransaction(db);
        try {
            stmt = db.compileStatement(sql);
            stmt.bindLong(1, folderIconId);
            long ret = stmt.executeInsert();
            if (ret < 0) {
                dbHelper.rollback(db);
                return false;
            }
            dbHelper.commit(db);
            return true;
        } catch (SQLException e) {
            Logger.error("deleteIconInfo SQLException : " + e);
            dbHelper.rollback(db);
            throw new DatabaseException(e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
