/*
 * Reads and rewrites the attachment rows of one message in an account's mail database, choosing
 * among four tables by protocol type and by the kind of the folder. Both public methods first get
 * the folder's kind, from FolderDao for protocol type 0 and from FolderLookup otherwise. They give
 * up on kind -1 and pass the kind with protocolType to tableName. updateFileInfo writes a whole
 * array of MailItem rows in one immediate transaction. loadFileInfo queries by message id and type
 * and maps each row back into a MailItem, using the same field-to-column pairing.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;

public class AttachedFileStore
{
    // 0 uses the plain tables, 1 the IMAP tables
    private int protocolType;
    
    public AttachedFileStore(final Context context) {
        super();
        this.protocolType = 0;
    }
    
    /**
     * Set once here; every later choice of table, columns and bindings reads it.
     */
    public AttachedFileStore(final Context context, final int protocolType) {
        super();
        this.protocolType = 0;
        this.protocolType = protocolType;
    }
    
    /**
     * Returns false without writing when the folder kind is -1 or no database is open for the
     * account, and true once every row has been updated and committed; an empty array commits an
     * empty transaction and returns true.
     */
    public boolean updateFileInfo(final long accountId, final long folderId, final MailItem[] files) throws DatabaseException {
        int folderType;
        if (this.protocolType == 0) {
            folderType = FolderDao.getFolderById(accountId, folderId).kind;
        }
        else {
            folderType = FolderLookup.getFolder(accountId, folderId).kind;
        }
        if (folderType == -1) {
            return false;
        }
        final MailDatabaseHelper database = MailDatabase.getDatabase(accountId);
        if (database == null) {
            return false;
        }
        final SQLiteDatabase writableDatabase = database.getWritableDatabase();
        if (writableDatabase == null) {
            return false;
        }
        // A null array fails here with NullPointerException, before any transaction is begun.
        final int length = files.length;
        // One transaction spans all rows, so a failure on any row also undoes the rows already
        // updated earlier in this call.
        database.beginImmediateTransaction(writableDatabase);
        int index = 0;
        try {
            while (true) {
                if (index >= length) {
                    database.commit(writableDatabase);
                    return true;
                }
                // Fields go to columns by position: timestamp to message_id, flags to
                // message_type, priority to decode_size, state to get_state, extraInfo to multi_part.
                final MailItem mailItem = files[index];
                final long timestamp = mailItem.timestamp;
                final int flags = mailItem.flags;
                final String printName = mailItem.printName;
                final String fileName = mailItem.fileName;
                final String filePath = mailItem.filePath;
                final int size = mailItem.size;
                final int priority = mailItem.priority;
                final String contentId = mailItem.contentId;
                final long fileId = mailItem.fileId;
                final int state = mailItem.getState;
                final String label = mailItem.extraInfo;
                // The statement text is rebuilt and compiled for every row; only the bound values
                // differ between rows.
                final StringBuffer sb = new StringBuffer("update ");
                sb.append(tableName(this.protocolType, folderType));
                if (this.protocolType == 0) {
                    sb.append(" set message_id=?, message_type=?, print_name=?, file_name=?, file_path=?, size=?, decode_size=?, content_id=?, get_state=? where file_id=?");
                }
                else {
                    sb.append(" set message_id=?, message_type=?, print_name=?, file_name=?, file_path=?, size=?, decode_size=?, content_id=?, get_state=?, multi_part=? where file_id=?");
                }
                final SQLiteStatement compileStatement = writableDatabase.compileStatement(sb.toString());
                try {
                compileStatement.bindLong(1, timestamp);
                // Integer fields are bound as their decimal text, so flags 3 is written as "3";
                // only the timestamp and fileId are bound as numbers.
                compileStatement.bindString(2, String.valueOf(flags));
                compileStatement.bindString(3, printName);
                compileStatement.bindString(4, fileName);
                compileStatement.bindString(5, filePath);
                compileStatement.bindString(6, String.valueOf(size));
                compileStatement.bindString(7, String.valueOf(priority));
                compileStatement.bindString(8, contentId);
                compileStatement.bindString(9, String.valueOf(state));
                // For the IMAP variant multi_part takes slot 10, which pushes the file_id of the
                // where clause to slot 11.
                if (this.protocolType == 1) {
                    compileStatement.bindString(10, label);
                    compileStatement.bindLong(11, fileId);
                }
                else {
                    compileStatement.bindLong(10, fileId);
                }
                // A negative result rolls back the whole batch and reports false; the finally
                // block still closes the statement on that path.
                if (compileStatement.executeInsert() < 0L) {
                    database.rollback(writableDatabase);
                    return false;
                }
                } finally {
                    compileStatement.close();
                }
                ++index;
            }
        }
        catch (SQLException ex) {
            Logger.error("setAttachedFileInfo SQLException : " + ex);
            database.rollback(writableDatabase);
            throw new DatabaseException(ex);
        }
        catch (IllegalArgumentException ex) {
            database.rollback(writableDatabase);
            throw ex;
        }
    }
    
    /**
     * Returns the matching attachment rows in cursor order, or null when there is no database, the
     * folder kind is -1 or no row matches, so an empty array is never returned.
     */
    public MailItem[] loadFileInfo(final long accountId, final long folderId, final long messageId, final int messageType) throws DatabaseException {
        final SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
        if (helper == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        int folderType;
        if (this.protocolType == 0) {
            folderType = FolderDao.getFolderById(accountId, folderId).kind;
        }
        else {
            folderType = FolderLookup.getFolder(accountId, folderId).kind;
        }
        if (folderType == -1) {
            return null;
        }
        Cursor cursor = null;
        try {
            final String[] columns;
            if (this.protocolType == 0) {
                columns = new String[] { "file_id", "message_id", "message_type", "print_name", "file_name", "file_path", "size", "decode_size", "content_id", "get_state" };
            }
            else {
                columns = new String[] { "file_id", "message_id", "message_type", "print_name", "file_name", "file_path", "size", "decode_size", "content_id", "get_state", "multi_part" };
            }
            // message_type is compared as text, so messageType 2 matches rows holding "2", the
            // form updateFileInfo writes.
            final String type = String.valueOf(messageType);
            cursor = readableDatabase.query(tableName(this.protocolType, folderType), columns, "message_id = ? AND message_type = ?", new String[] { String.valueOf(messageId), type }, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // moveToFirst has already put the cursor on row 0, so each pass reads the current row
            // and then advances.
            final int count = cursor.getCount();
            final MailItem[] files = new MailItem[count];
            for (int i = 0; i < count; ++i) {
                files[i] = new MailItem();
                // Column indexes follow the columns array above; index 10 exists only in the IMAP
                // list.
                files[i].fileId = cursor.getInt(0);
                files[i].timestamp = cursor.getInt(1);
                files[i].flags = cursor.getInt(2);
                files[i].printName = cursor.getString(3);
                files[i].fileName = cursor.getString(4);
                files[i].filePath = cursor.getString(5);
                files[i].size = cursor.getInt(6);
                files[i].priority = cursor.getInt(7);
                files[i].contentId = cursor.getString(8);
                files[i].getState = cursor.getInt(9);
                if (this.protocolType == 1) {
                    files[i].extraInfo = cursor.getString(10);
                }
                cursor.moveToNext();
            }
            return files;
        }
        catch (SQLException ex) {
            Logger.error("getAttachedFileInfo SQLException : " + ex);
            throw new DatabaseException(ex);
        }
        finally {
            // Closing here covers the early null return as well as the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    // folder type 4 keeps its attachments in the dust tables
    static String tableName(final int protocolType, final int folderType) {
        // Any protocolType other than 0 takes the IMAP branch; for example protocolType 1 with
        // folder kind 4 gives dust_attached_files_for_imap, while kind 2 gives
        // attached_files_for_imap.
        if (protocolType == 0) {
            if (folderType == 4) {
                return "dust_attached_files";
            }
            return "attached_files";
        }
        else {
            if (folderType == 4) {
                return "dust_attached_files_for_imap";
            }
            return "attached_files_for_imap";
        }
    }
}
