package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Sync;
import common.log.core.util.Logger;
import common.util.db.error.LogMessageBuilder;

/**
 * Reads and soft-deletes messages in the per-account mail database and keeps the shared common
 * database in step. Most lookups return null, false or -1 when the account database or the folder
 * cannot be found, so callers must treat those values as "nothing available".
 */
public class MessageStore {
    private Context context;

    public MessageStore(Context context) {
        this.context = context;
    }

    /**
     * @UMLActionName    ＩＤを取得する
     */
    public long[] loadMessageIds(long accountId, 
                                 FolderSnapshot[] location, 
                                 int offset, 
                                 boolean unread) 
                   throws DatabaseException {
        try {
            // A DatabaseException is rethrown as is so it is not wrapped twice. Any other
            // exception is wrapped in a DatabaseException, so callers only have to handle that one
            // checked type.
            return getMessageIds(accountId, location, offset, unread);
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * @UMLActionName    ﾒｯｾｰｼﾞ状態を取得する
     */
    public Paging[] getMessageStatusList2(long accountId, 
                                          long folderId, int page, 
                                          int pageLength) 
                   throws DatabaseException {
        SQLiteDatabase db = null;
        MailDatabaseHelper dbHelper = null;

        try {

            // Returns null rather than throwing when the account has no database helper or the
            // folder is unknown.
            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("user db access error");
                return null;
            }
            db = dbHelper.getReadableDatabase();

            Folder info = FolderLookup.getFolder(accountId, folderId);
            if (info == null) {
                Logger.error("getMessageStatusList() : Folder not found");
                return null;
            }
            int accountKind = info.folderType;
            String tableName = MailStore.getTableName(1, accountKind);
            String conditionName = MailStore.getSortColumn(accountKind);
            // Folder type 4 adds message_type as a second sort key. The trailing " DESC" below
            // then applies to it, giving "<sort> DESC, message_type DESC".
            if (accountKind == 4) {
                 conditionName = conditionName + " DESC, message_type";
            } 
            // The row offset is page - 1, so page 1 starts at the first matching row. Rows flagged
            // deleted, deleted by search, or with get_state 3 are never listed.
            Paging[] statusList = getConditionMessageStatusList(db, new StringBuffer()
                    .append("SELECT message_id, uid, replay_state, forward_state, read_state, protection_state, open_state, favorite, imap_add_flag, imap_move_flag FROM ")
                    .append(tableName)
                    .append(" WHERE folder_id = ")
                    .append(folderId)
                    .append(" AND imap_del_flag = 0 AND imap_del_flag_search = 0 AND get_state <> 3 ORDER BY ")
                    .append(conditionName)
                    .append(" DESC ")
                    .append(" LIMIT ")
                    .append(pageLength)
                    .append(" OFFSET ")
                    .append(page - 1)
                    .toString(), accountKind);
            if (statusList == null) {
                Logger.debug("getMessageStatusList() getConditionFolderStatusList is null");
                return null;
            }
            return statusList;
        } catch (SQLException e) {
            throw LogMessageBuilder.build("getMessageStatusList SQLException : ",
                                                               e,
                                                               e);
        }
    }

    /**
     * @UMLActionName    指定フォルダに未反映のメッセージIDを取得する
     */
    public Long[] getUnsynchronizedAddMessageIds2(long accountId, 
                                                  long folderId, 
                                                  int offset, 
                                                  int limit) 
                   throws DatabaseException {

        SQLiteDatabase db = null;
        MailDatabaseHelper dbHelper = null;
        Cursor cursor = null;

        try {

            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("user db access error");
                return null;
            }
            db = dbHelper.getReadableDatabase();

            Folder info = FolderLookup.getFolder(accountId, folderId);
            if (info == null) {
                Logger.error(
                    "getUnsynchronizedAddMessageIds() : Folder not found. accountId = " 
                    + accountId + ", folderId = " + folderId);
                return null;
            }
            // Only folder types 0, 1, 2, 4 and 5 have an IMAP table; any other type returns null
            // without running a query. Types 0 and 5 share the received-messages table.
            String accountName = "";
            switch (info.folderType) {
                case 0:
                case 5:
                    accountName = "recv_messages_for_imap";
                    break;
                case 1:
                    accountName = " send_messages_for_imap";
                    break;
                case 2:
                    accountName = "nosend_messages_for_imap";
                    break;
                case 4:
                    accountName = "dust_messages_for_imap";
                    break;
                default:
                    return null;
            }
            // offset is 1-based here as well: offset 1 becomes OFFSET 0. Rows with imap_add_flag 0
            // are the ones not yet added on the server.
            cursor = db.rawQuery(new StringBuffer()
                    .append("SELECT message_id FROM ")
                    .append(accountName)
                    .append(" WHERE folder_id=")
                    .append(folderId)
                    .append(" AND imap_add_flag=0")
                    .append(" ORDER BY message_id ASC")
                    .append(" LIMIT ")
                    .append(limit)
                    .append(" OFFSET ")
                    .append(offset - 1)
                    .toString(), null);
            // An empty result gives null, not an empty array, so callers cannot tell "none
            // pending" from a lookup failure.
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.debug("getUnsynchronizedAddMessageIds : Not Found");
                return null;
            }
            // The array is sized from the cursor count, and each row fills the next slot in
            // ascending message_id order.
            Long[] result = new Long[cursor.getCount()];
            int i = 0;
            do {
                result[i] = Long.valueOf(cursor.getLong(0));
                ++i;
            } while (cursor.moveToNext());
            return result;
        } catch (SQLException e) {
            Logger.error("SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @UMLActionName    指定フォルダに対し、未移動の変更情報を取得する
     */
    public Sync[] getUnsynchronizedMoveMessages(long accountId, 
                                                long folderId, 
                                                int page, 
                                                int limit) 
                   throws DatabaseException {

        SQLiteDatabase db = null;
        MailDatabaseHelper dbHelper = null;

        try {
            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("user db access error");
                return null;
            }
            // Both the account database and the common database must be present. Either one
            // missing gives null before any query runs.
            SQLiteOpenHelper commonDbHelper = MailDatabase.getCommonDatabase();
            if (commonDbHelper == null) {
                Logger.error("common db access error");
                return null;
            }

            db = dbHelper.getReadableDatabase();
            SQLiteDatabase commonDb = commonDbHelper.getReadableDatabase();
            String accountName = "";
            int accountKind;

            Folder info = FolderLookup.getFolder(accountId, folderId);
            if (info == null) {
                Logger.error("getUnsynchronizedMoveMessage() : error");
                return null;
            }
            accountKind = info.folderType;

            // Uses the same folder-type-to-table mapping as getUnsynchronizedAddMessageIds2. A
            // type outside it returns null.
            switch (info.folderType) {
                case 0:
                case 5:
                    accountName = "recv_messages_for_imap";
                    break;
                case 1:
                    accountName = " send_messages_for_imap";
                    break;
                case 2:
                    accountName = "nosend_messages_for_imap";
                    break;
                case 4:
                    accountName = "dust_messages_for_imap";
                    break;
                default:
                    return null;
            }

            // Selects rows with imap_move_flag 0, pages them by message_id, and uses page - 1 as
            // the row offset.
            StringBuffer sql = new StringBuffer()
                .append("SELECT * FROM ")
                .append(accountName)
                .append(" WHERE folder_id=")
                .append(folderId)
                .append(" AND imap_move_flag=0")
                .append(" ORDER BY message_id ASC")
                .append(" LIMIT ")
                .append(limit)
                .append(" OFFSET ")
                .append(page - 1);

            Sync[] result = queryMessageSummaries(db, commonDb, sql.toString(), accountId, folderId, accountKind);
            if (result == null) {
                return null;
            }
            return result;
        } catch (SQLException e) {
            throw LogMessageBuilder.build("SQLException : ", e, e);
        }
    }

    /**
     * @UMLActionName    受信可能か判定する
     */
    public boolean canReceiveMessage(long accountId, int startNum, int maxNum, boolean count) {

        SQLiteDatabase db = null;
        MailDatabaseHelper dbHelper = null;

        try {
            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("canReceiveMessage : user db access error");
                return false;
            }

            db = dbHelper.getReadableDatabase();

            // Any DatabaseException is turned into false, so "cannot receive" and "lookup failed"
            // look the same to the caller.
            return MailStore.canReceive(db, 1, startNum, maxNum, count);
        } catch (DatabaseException e) {
            return false;
        }
    }

    /**
     * Soft-deletes the given messages by setting imap_del_flag and removes their rows from the
     * common table. Both changes run in their own transactions, and the common transaction is
     * begun first.
     */
    public boolean deleteMessage(long accountId, long folderId, long[] ids) 
            throws DatabaseException {

        SQLiteDatabase db = null;
        SQLiteDatabase commonDb = null;
        MailDatabaseHelper dbHelper = null;
        MailDatabaseHelper commonDbHelper = null;
        boolean isSuccess = false;
        
        try {
            commonDbHelper = MailDatabase.getCommonDatabase();
            if (commonDbHelper == null) {
                Logger.error("common db access error");
                return false;
            }
            commonDb = commonDbHelper.getWritableDatabase();
            // If the account helper is missing after this point, the finally block ends only the
            // common transaction, because dbHelper is still null.
            commonDbHelper.beginTransaction(commonDb);

            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("user db access error");
                return false;
            }

            db = dbHelper.getWritableDatabase();
            dbHelper.beginTransaction(db);

            // An unknown folder returns false after both transactions have begun. isSuccess is
            // still false, so the finally block ends both without the commit calls.
            Folder info = FolderLookup.getFolder(accountId, folderId);
            if (info == null) {
                Logger.error("deleteMessage : Data Not Found");
                return false;
            }

            int accountKind = info.folderType;

            // Delete
            // Get messages_id string
            StringBuffer sql = new StringBuffer();
            sql.setLength(0);
            // With null ids nothing is updated or deleted, yet both transactions are still
            // committed and true is returned.
            if (ids != null) {
                // Builds the IN list from the ids in the order given, for example {5, 9} becomes
                // "(5,9)".
                StringBuffer where = new StringBuffer().append("(");
                for (int i = 0; i < ids.length; i++) {
                    if (i != 0) {
                        where.append(",");
                    }
                    where.append(ids[i]);
                }
                where.append(")");

                sql.setLength(0);
                sql.append("UPDATE ")
                        .append(MailStore.getTableName(1, accountKind))
                        .append(" SET imap_del_flag = 1")
                        .append(" WHERE folder_id = ")
                        .append(folderId)
                        .append(" AND message_id IN ")
                        .append(where.toString());
                db.execSQL(sql.toString());
                MailStore.deleteCommonRecords(
                    commonDb, 
                    MailStore.getCommonTableName(accountKind), 
                    accountId, 
                    accountKind, 
                    ids);
            }
            // Both transactions are committed; failures before this point end them instead
            isSuccess = true;
            dbHelper.commitTransaction(db);
            commonDbHelper.commitTransaction(commonDb);
            return true;

        } catch (SQLException e) {
            // The SQLException is wrapped after the finally block has ended any open transaction.
            throw new DatabaseException(e);
        } finally {
            if (!isSuccess) {
                if (commonDbHelper != null) {
                    commonDbHelper.endTransaction(commonDb);
                }
                if (dbHelper != null) {
                    dbHelper.endTransaction(db);
                }
            }
        }
    }

    /**
     * Logs lookup errors and returns null instead of throwing, so callers must check for null.
     */
    private String getTableName2(long accountId, long folderId) {
        String tableName = null;
        try {

            Folder info = FolderLookup.getFolder(accountId, folderId);
            if (info == null) {
                Logger.error("getTableName() : error");
                return null;
            }

            tableName = MailStore.getTableName(1, info.folderType);

        } catch (SQLException e) {
            Logger.error("getFolderName SQLException : " + e);
        } catch (DatabaseException e) {
            Logger.error("getFolderName MailDatabaseException : " + e);
        }
        return tableName;
    }

    /**
     * Counts only rows not flagged deleted or deleted by search. Returns -1 when the helper, the
     * table name or the count row is missing.
     */
    public int getMessageListCount(long accountId, long folderId) throws DatabaseException {

        SQLiteDatabase db = null;
        MailDatabaseHelper dbHelper = null;
        Cursor cursor = null;

        try {

            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("user db access error");
                return -1;
            }
            db = dbHelper.getReadableDatabase();
            String tableName = getTableName2(accountId, folderId);
            if (tableName == null) {
                Logger.error("getMessageListCount getTableName error");
                return -1;
            }
            cursor = db.rawQuery(new StringBuffer()
                    .append("SELECT")
                    .append(" COUNT(message_id)")
                    .append(" FROM ")
                    .append(tableName)
                    .append(" WHERE imap_del_flag = 0 AND imap_del_flag_search = 0")
                    .append(" AND folder_id = ")
                    .append(folderId)
                    .toString(), null);
            int count = -1;
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);

            }
            return count;
        } catch (SQLException e) {
            Logger.error("getMessageListCount SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @UMLActionName    未反映の変更情報を取得する
     */
    public Note[] getUnsynchronizedChangeFlgMessages(long accountId, long folderId) 
                   throws DatabaseException {

        SQLiteDatabase db = null;
        MailDatabaseHelper dbHelper = null;
        Cursor cursor = null;

        try {
            // The folder is looked up before the database is opened, so an unknown folder returns
            // null without touching the database.
            Folder info = FolderLookup.getFolder(accountId, folderId);
            if (info == null) {
                Logger.error("getUnsynchronizedChangeFlgMessage() : error");
                return null;
            }

            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("user db access error");
                return null;
            }
            db = dbHelper.getReadableDatabase();

            cursor = db.rawQuery(new StringBuffer()
                    .append("SELECT message_id, protection_state, read_state, replay_state,")
                    .append(" forward_state, open_state, favorite, uid")
                    .append(" FROM ")
                    .append(MailStore.getTableName(1, info.folderType))
                    .append(" WHERE folder_id=")
                    .append(folderId)
                    .append(" AND (imap_del_flag=1 OR imap_move_flag=0 OR imap_add_flag=0")
                    .append(" OR status_synchronize_flag = 0)")
                    .append(" ORDER BY message_id ASC")
                    .toString(), null);
            // An empty result falls through to the final return null.
            if (cursor.moveToFirst()) {
                Note[] result = new Note[cursor.getCount()];
                int i = 0;
                do {
                    Note message = new Note();

                    message.messageId = cursor.getLong(0);
                    message.protectionState = cursor.getInt(1);
                    message.readState = cursor.getInt(2);
                    message.replayState = cursor.getInt(3);
                    message.forwardState = cursor.getInt(4);
                    message.openState = cursor.getInt(5);
                    message.favorite = cursor.getInt(6);
                    // The uid column is read as a string and stored in the note field.
                    message.note = cursor.getString(7);
                    result[i] = message;
                    ++i;
                } while (cursor.moveToNext());
                return result;
            }
        } catch (SQLException e) {
            Logger.error("SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * @UMLActionName    ﾒｯｾｰｼﾞIDを取得する
     */
    public long[] getMessageIds2(long accountId, FolderSnapshot[] location) throws DatabaseException {
        try {
            // Equivalent to loadMessageIds with offset 1 and unread set to true.
            return getMessageIds(accountId, location, 1, true);
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Runs inside transactions owned by the caller. It never begins, commits or ends commonDb or
     * db, so the caller decides whether the update, the queued operation and the common-row
     * deletion are kept.
     */
    public boolean deleteMessageInTransaction(long accountId, 
                                              long folderId, 
                                              long messageId, 
                                              SQLiteDatabase commonDb, 
                                              SQLiteDatabase db) 
                   throws DatabaseException {
        try {
            // Get the folder information
            Folder info = FolderLookup.getFolder(accountId, folderId);
            // An unknown folder returns false before any write, leaving the caller's transactions
            // untouched.
            if (info == null) {
                Logger.error("deleteMessageInTransaction : Data Not Found");
                return false;
            }

            int accountKind = info.folderType;

            // Delete
            StringBuffer where = new StringBuffer()
                                        .append("(")
                                        .append(messageId)
                                        .append(")");

            StringBuffer sql = new StringBuffer();
            sql.setLength(0);
            sql.append("UPDATE ")
                    .append(MailStore.getTableName(1, accountKind))
                    .append(" SET imap_del_flag = 1")
                    .append(" WHERE folder_id = ")
                    .append(folderId)
                    .append(" AND message_id IN ")
                    .append(where.toString());
            // The soft delete comes first, then the server-side delete is queued with operation
            // code 3, and only then is the common row removed. An SQLException from any step
            // reaches the caller as a DatabaseException.
            db.execSQL(sql.toString());
            PendingMessageOps.enqueue(3, 
                                      accountId, 
                                      folderId, 
                                      messageId);
            long[] messageIds = new long[]{messageId};
            MailStore.deleteCommonRecords(commonDb, MailStore.getCommonTableName(accountKind), accountId, accountKind, messageIds);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
        return true;
    }
}
