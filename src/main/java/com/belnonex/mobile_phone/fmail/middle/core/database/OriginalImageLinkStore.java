/*
 * Stores and reads the original-image links of a message as Tally records, in one of four tables
 * that tableName picks from the constructor's mode and a dust flag. The public methods wrap
 * SQLExceptions in DatabaseException, while the private helpers open the account's database
 * through MailDatabase.getDatabase and run the SQL. For reads, the dust flag comes from the
 * folder, which is looked up with FolderDao in mode 0 and with FolderLookup otherwise; kind 4
 * selects the dust table. Inserts run in one immediate transaction, and reads return pages chosen
 * by a one-based start position and a count.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Tally;

public class OriginalImageLinkStore {
    /**
     * Picks the table family in tableName: 1 selects the _imap tables, and any other value selects
     * the plain ones.
     */
    private int imapMode = 0;

    public OriginalImageLinkStore(Context aContext, int mode) {
        this.imapMode = mode;
    }

    /**
     * Returns false if the account database is unavailable or a row fails to insert; flagDust
     * picks the dust table directly instead of deriving it from a folder.
     */
    public boolean addOriginalImageLinkInfo(long accountId, Tally[] info, boolean flagDust) throws DatabaseException {
        try {
            return insertLinks(accountId, info, flagDust);
        } catch (SQLException e) {
            throw new DatabaseException("addOriginalImageLinkInfo SQLException : " + e, e);
        }
    }

    /**
     * Returns the number of links stored for the message and type, or -1 if the database cannot be
     * opened or no count row comes back.
     */
    public int getOriginalImageLinkInfoCount(long accountId, long folderId, long messageId, int type) throws DatabaseException {
        // Folders of type 4 keep their links in the dust tables
        boolean isDust = true;
        if (this.imapMode == 0) {
            if (FolderDao.getFolderById(accountId, folderId).kind != 4) {
                isDust = false;
            }
        } else if (FolderLookup.getFolder(accountId, folderId).kind != 4) {
            isDust = false;
        }
        try {
            return countOriginalImageLinks(accountId, messageId, type, isDust);
        } catch (SQLException e) {
            throw new DatabaseException("getOriginalImageLinkInfoCount SQLException : " + e, e);
        }
    }

    /**
     * Returns up to rtnCnt links starting at the one-based position nextLink, so nextLink 11 with
     * rtnCnt 10 yields rows 11 to 20; it returns null when nothing matches.
     */
    public Tally[] getOriginalImageLinkInfo(long accountId, long folderId, long messageId, int type, int nextLink, int rtnCnt) throws DatabaseException {
        // Folders of type 4 keep their links in the dust tables
        boolean isDust = true;
        if (this.imapMode == 0) {
            if (FolderDao.getFolderById(accountId, folderId).kind != 4) {
                isDust = false;
            }
        } else if (FolderLookup.getFolder(accountId, folderId).kind != 4) {
            isDust = false;
        }
        try {
            return queryOriginalImageLinks(accountId, messageId, type, isDust, nextLink, rtnCnt);
        } catch (SQLException e) {
            throw new DatabaseException("getOriginalImageLinkInfo SQLException : " + e, e);
        }
    }

    /**
     * Uses the caller's db and neither begins nor commits a transaction; dust tables are cleared
     * by message_id alone, other tables by message_id and message_type.
     */
    protected boolean deleteOriginalImageLink(SQLiteDatabase db, long messageId, int type, boolean isDust) {
        String tableName = tableName(this.imapMode, isDust);
        try {
            StringBuffer sb;
            StringBuffer append = new StringBuffer().append("DELETE FROM ").append(tableName);
            append.append(" WHERE message_id = ").append(messageId);
            if (isDust) {
                sb = append;
            } else {
                append.append(" AND message_type=").append(type);
                sb = append;
            }
            db.execSQL(sb.toString());
            return true;
        } catch (SQLException e) {
            Logger.error("deleteOriginalImageLink SQLException : " + e);
            throw e;
        }
    }

    private boolean insertLinks(long accountId, Tally[] info, boolean flagDust) {
        MailDatabaseHelper mailDBHelper = MailDatabase.getDatabase(accountId);
        if (mailDBHelper == null) {
            return false;
        }
        SQLiteDatabase db = mailDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }
        String tableName = tableName(this.imapMode, flagDust);
        SQLiteStatement stmt = null;
        // Records whether commit ran, so the finally block rolls back after an early false return
        // or an exception, but not after success.
        boolean committed = false;
        try {
            stmt = db.compileStatement("INSERT INTO " + tableName + " (message_id, link_id, original_url, message_type) " + "VALUES (?,?,?,?)");
            mailDBHelper.beginImmediateTransaction(db);
            for (Tally item : info) {
                // The Tally fields key, kind, label and level fill message_id, link_id,
                // original_url and message_type, and level is bound as a string.
                stmt.bindLong(1, item.key);
                stmt.bindLong(2, item.kind);
                stmt.bindString(3, item.label);
                stmt.bindString(4, String.valueOf(item.level));
                // A failed row returns false at once, and the finally block then rolls back the
                // rows already inserted in this batch.
                if (stmt.executeInsert() < 0) {
                    return false;
                }
            }
            mailDBHelper.commit(db);
            committed = true;
            return true;
        } catch (SQLException e) {
            Logger.error("addOriginalImageLink SQLException : " + e);
            throw e;
        } finally {
            if (!committed) {
                mailDBHelper.rollback(db);
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    private int countOriginalImageLinks(long accountId, long messageId, int type, boolean isDust) {
        SQLiteOpenHelper mailDbHelper = MailDatabase.getDatabase(accountId);
        if (mailDbHelper == null) {
            return -1;
        }
        SQLiteDatabase db = mailDbHelper.getReadableDatabase();
        if (db == null) {
            return -1;
        }
        String tableName = tableName(this.imapMode, isDust);
        StringBuffer sb = new StringBuffer().append("SELECT COUNT(ROWID) FROM ").append(tableName).append(" WHERE message_id=").append(messageId).append(" AND message_type=").append(type);
        Cursor c = null;
        try {
            c = db.rawQuery(sb.toString(), null);
            // A COUNT query yields one row, so the -1 fallback below runs only if the cursor
            // cannot move to that row.
            if (c.moveToFirst()) {
                int i = c.getInt(0);
                return i;
            }
            Logger.error("getOriginalImageLinkCount : Data Not Found");
            return -1;
        } catch (SQLException e) {
            Logger.error("getOriginalImageLinkCount SQLException : " + e);
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private Tally[] queryOriginalImageLinks(long accountId, long messageId, int type, boolean isDust, int nextLink, int rtnCnt) {
        SQLiteOpenHelper mailDbHelper = MailDatabase.getDatabase(accountId);
        if (mailDbHelper == null) {
            return null;
        }
        SQLiteDatabase db = mailDbHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String tableName = tableName(this.imapMode, isDust);
        Cursor c = null;
        Tally[] result = null;
        try {
            // OFFSET is nextLink - 1 because nextLink is one-based, so nextLink 1 starts at the
            // first row.
            c = db.rawQuery(new StringBuffer().append("SELECT message_id, link_id, original_url, message_type FROM ").append(tableName).append(" WHERE message_id = ").append(messageId).append(" AND message_type = ").append(type).append(" LIMIT ").append(rtnCnt).append(" OFFSET ").append(nextLink - 1).toString(), null);
            // The array is sized from the cursor count, and the loop fills it from index 0 until
            // moveToNext fails, so each slot is filled once.
            result = new Tally[c.getCount()];
            if (c.moveToFirst()) {
                int index = 0;
                while (true) {
                    result[index] = new Tally();
                    result[index].key = c.getInt(0);
                    result[index].kind = c.getInt(1);
                    result[index].label = c.getString(2);
                    // message_type is read back as an int into level, matching the field
                    // insertLinks stored it from.
                    result[index].level = c.getInt(3);
                    if (!c.moveToNext()) {
                        break;
                    }
                    index++;
                }
            } else {
                Logger.error("OriginalImageLinkValue : Data Not Found");
                // An empty page gives null rather than a zero-length array.
                result = null;
            }
            return result;
        } catch (SQLException e) {
            Logger.error("getOriginalImageLink SQLException : " + e);
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Maps mode and dust to a table name: dust with mode 1 gives dust_original_image_link_imap, no
     * dust with mode 0 gives original_image_link, and any mode other than 1 acts like 0.
     */
    static String tableName(int mode, boolean dust) {
        if (dust) {
            if (mode == 1) {
                return "dust_original_image_link_imap";
            }
            return "dust_original_image_link";
        } else if (mode == 1) {
            return "original_image_link_imap";
        } else {
            return "original_image_link";
        }
    }
}
