/*
 * Reads, adds, moves, flags and deletes IMAP message rows in the per-account user database,
 * mirroring most changes into a unified table in the common database and, when adding, into the
 * option database's sender history. Almost every method looks up the folder through FolderLookup
 * and lets the folder kind pick the table: kinds 0 and 5 use recv_messages_for_imap, 1 send, 2
 * nosend and 4 dust. Each writer fetches its helpers from MailDatabase, begins an immediate
 * transaction on every database it touches, and commits all of them only after every step
 * succeeded, otherwise rolling them back. Methods that take SQLiteDatabase arguments run inside a
 * transaction their caller already opened and never commit. Deletion is often a flag
 * (imap_del_flag), and many list and count queries skip rows with imap_del_flag or
 * imap_del_flag_search set. Server search hits live in server_search_messages, where they are
 * linked to stored messages and later removed.
 */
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
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.AttachmentRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.NameCount;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import app.common.util.log.Logger;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import org.apache.commons.io.IOUtils;
import java.util.Date;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import android.content.ContentValues;
import android.util.Pair;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;
import android.util.Log;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailRef;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.DisplayCondition;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Summary;
import java.util.ArrayList;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;
import common.util.text.builder.StringBuilderUtil;

/**
 * Keeps no database handles between calls; each method fetches the helpers it needs from
 * MailDatabase, so instances only differ by the Context they carry.
 */
public class MessageStore {
    /**
     * Passed on to MailStore helpers, PendingMessageOps users and PopMessageStore; the constructor
     * stores it as given and nothing here reassigns it.
     */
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
        // Forwards to insertMessages, which hands the parameter named offset to addMessages as the
        // folder kind that picks the target table, and unread as the limit-check flag.
        // DatabaseException passes through unchanged; any other exception, for example a
        // NullPointerException from a null location array, is wrapped in a DatabaseException.
        try {
            return insertMessages(accountId, location, offset, unread);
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

            // A missing user database or folder gives null rather than an exception, so callers
            // must treat null as failure as well as an empty result.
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
            // The folder kind picks both the table and the date column used for sorting, through
            // the MailStore helpers.
            int accountKind = info.kind;
            String tableName = MailStore.getTableName(1, accountKind);
            String conditionName = MailStore.getDateColumn(accountKind);
            // For kind 4 the ORDER BY text becomes "<date column> DESC, message_type" and the "
            // DESC " appended below then applies to message_type, so rows sort by date descending
            // and then by message_type descending.
            if (accountKind == 4) {
                 conditionName = conditionName + " DESC, message_type";
            } 
            // Keeps rows not flagged by imap_del_flag or imap_del_flag_search and with get_state
            // other than 3. OFFSET is page - 1, so page is a 1-based row position rather than a
            // page number: page 1 with pageLength 20 returns rows 1 to 20, page 21 returns rows 21
            // to 40. The select list must keep the ten columns getConditionMessageStatusList looks
            // up.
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
            // getConditionMessageStatusList returns null both when no row matches and when the
            // kind is not one it handles.
            if (statusList == null) {
                Logger.debug("getMessageStatusList() getConditionFolderStatusList is null");
                return null;
            }
            return statusList;
        } catch (SQLException e) {
            // SQLException is unchecked on Android, so it is caught here only to be turned into
            // the checked DatabaseException this method declares.
            throw DatabaseErrors.wrap("getMessageStatusList SQLException : ", e, e);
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
            String accountName = "";
            // Only kinds 0, 1, 2, 4 and 5 have a table here; every other kind returns null without
            // running a query.
            switch (info.kind) {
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
            // Selects rows whose imap_add_flag is 0, in ascending message_id order; OFFSET is
            // offset - 1, so offset 1 starts at the first such row and offset 11 with limit 10
            // returns rows 11 to 20.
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
            // An empty result gives null, not an empty array.
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.debug("getUnsynchronizedAddMessageIds : Not Found");
                return null;
            }
            // The array is sized from getCount, and the do-while fills one slot per row starting
            // at the row moveToFirst selected.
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
            // The cursor is closed on every exit, including the early null return and the
            // SQLException path.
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
            // The common database is needed because queryMessageSummaries reads the account's
            // user_name and mail_address from its accounts table when the kind is 1 or 2.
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
            accountKind = info.kind;

            // Same kind-to-table mapping as getUnsynchronizedAddMessageIds2; unknown kinds give
            // null.
            switch (info.kind) {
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

            // SELECT * is used because queryMessageSummaries finds every column by name; rows with
            // imap_move_flag 0 are returned by ascending message_id, and OFFSET page - 1 makes
            // page a 1-based row position.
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

            // queryMessageSummaries returns null for no rows or an unhandled kind, and that null
            // is passed on unchanged.
            Sync[] result = queryMessageSummaries(db, commonDb, sql.toString(), accountId, folderId, accountKind);
            if (result == null) {
                return null;
            }
            return result;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("SQLException : ", e, e);
        }
    }

    /**
     * @UMLActionName    受信可能か判定する
     */
    public boolean canReceiveMessage(long accountId, int startNum, int maxNum, boolean count) {

        SQLiteDatabase db = null;
        MailDatabaseHelper dbHelper = null;

        try {
            // A missing user database is reported as false, the same answer as a failed check, so
            // callers cannot tell the two apart.
            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("canReceiveMessage : user db access error");
                return false;
            }

            db = dbHelper.getReadableDatabase();

            // The decision itself is MailStore.isOverLimit with message source 1 and the caller's
            // range and count flag.
            return MailStore.isOverLimit(db, 1, startNum, maxNum, count);
        } catch (DatabaseException e) {
            // Any DatabaseException from the check is swallowed and reported as false.
            return false;
        }
    }

    /**
     * Flags the given messages of one folder as deleted in the user table with imap_del_flag = 1
     * and removes them from the common database's unified table, both inside immediate
     * transactions committed together.
     */
    public boolean deleteMessage(long accountId, long folderId, long[] ids) 
            throws DatabaseException {

        SQLiteDatabase db = null;
        SQLiteDatabase commonDb = null;
        MailDatabaseHelper dbHelper = null;
        MailDatabaseHelper commonDbHelper = null;
        boolean isSuccess = false;
        
        try {
            // The common transaction is begun before the user helper is even fetched, so every
            // early return below leaves isSuccess false and the finally block rolls that
            // transaction back.
            commonDbHelper = MailDatabase.getCommonDatabase();
            if (commonDbHelper == null) {
                Logger.error("common db access error");
                return false;
            }
            commonDb = commonDbHelper.getWritableDatabase();
            commonDbHelper.beginImmediateTransaction(commonDb);

            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("user db access error");
                return false;
            }

            db = dbHelper.getWritableDatabase();
            dbHelper.beginImmediateTransaction(db);

            // The folder lookup runs after both transactions are open; a missing folder returns
            // false and both are rolled back in finally.
            Folder info = FolderLookup.getFolder(accountId, folderId);
            if (info == null) {
                Logger.error("deleteMessage : Data Not Found");
                return false;
            }

            int accountKind = info.kind;

            // Delete
            // Get messages_id string
            StringBuffer sql = new StringBuffer();
            sql.setLength(0);
            // With ids null nothing is updated, yet the method still commits both transactions and
            // returns true. For ids {5, 9} the loop builds "(5,9)".
            if (ids != null) {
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
                // Only a flag is set in the user table, so the row stays and lists that filter on
                // imap_del_flag stop showing it.
                db.execSQL(sql.toString());
                // The same ids are passed to MailStore.deleteMessagesByIds for the unified table
                // chosen by the folder kind.
                MailStore.deleteMessagesByIds(
                    commonDb, 
                    MailStore.getIntegrateTableName(accountKind), 
                    accountId, 
                    accountKind, 
                    ids);
            }
            // Both transactions are committed; failures before this point end them instead
            isSuccess = true;
            // The user transaction is committed before the common one.
            dbHelper.commit(db);
            commonDbHelper.commit(commonDb);
            return true;

        } catch (SQLException e) {
            // Wraps the unchecked SQLException; isSuccess is still false, so finally rolls both
            // transactions back.
            throw new DatabaseException(e);
        } finally {
            // Rollback is driven by the flag, so exits by return false and by exception both end
            // the open transactions here.
            if (!isSuccess) {
                if (commonDbHelper != null) {
                    commonDbHelper.rollback(commonDb);
                }
                if (dbHelper != null) {
                    dbHelper.rollback(db);
                }
            }
        }
    }

    /**
     * Returns null whenever the folder cannot be found or a database error is logged, so callers
     * must check for null instead of catching.
     */
    private String getTableName2(long accountId, long folderId) {
        String tableName = null;
        try {

            // Uses FolderLookup.getFolderInfo rather than getFolder, the lookup most other methods
            // here use.
            Folder info = FolderLookup.getFolderInfo(accountId, folderId);
            if (info == null) {
                Logger.error("getTableName() : error");
                return null;
            }

            tableName = MailStore.getTableName(1, info.kind);

        } catch (SQLException e) {
            Logger.error("getFolderName SQLException : " + e);
        } catch (DatabaseException e) {
            Logger.error("getFolderName MailDatabaseException : " + e);
        }
        return tableName;
    }

    /**
     * Counts the folder's messages not flagged by imap_del_flag or imap_del_flag_search; returns
     * -1 when the user database or table name is missing, or when the count query yields no row.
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
            // The table name comes from getTableName2, which already logs its own failures.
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
            // Stays -1 if the cursor is null or empty, which COUNT normally never is.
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
            // The folder is checked before any database is opened, so a missing folder costs no
            // database access.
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

            // Selects every message in the folder that still has pending IMAP work: flagged for
            // deletion, not yet moved, not yet added, or with status_synchronize_flag 0.
            cursor = db.rawQuery(new StringBuffer()
                    .append("SELECT message_id, protection_state, read_state, replay_state,")
                    .append(" forward_state, open_state, favorite, uid")
                    .append(" FROM ")
                    .append(MailStore.getTableName(1, info.kind))
                    .append(" WHERE folder_id=")
                    .append(folderId)
                    .append(" AND (imap_del_flag=1 OR imap_move_flag=0 OR imap_add_flag=0")
                    .append(" OR status_synchronize_flag = 0)")
                    .append(" ORDER BY message_id ASC")
                    .toString(), null);
            // With no matching row the method falls out of the try and returns the null at its
            // end.
            if (cursor.moveToFirst()) {
                Note[] result = new Note[cursor.getCount()];
                int i = 0;
                do {
                    Note message = new Note();

                    message.messageId = cursor.getLong(0);
                    message.protectionState = cursor.getInt(1);
                    message.readState = cursor.getInt(2);
                    message.replyState = cursor.getInt(3);
                    message.forwardState = cursor.getInt(4);
                    message.openState = cursor.getInt(5);
                    message.favorite = cursor.getInt(6);
                    // Column 7 is uid, so each Note carries the message's uid in its note field.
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
        // Reached only when the cursor was empty; an array is never returned empty.
        return null;
    }

    /**
     * @UMLActionName    ﾒｯｾｰｼﾞIDを取得する
     */
    public long[] getMessageIds2(long accountId, FolderSnapshot[] location) throws DatabaseException {
        try {
            // Passes 1 as the folder kind, so the snapshots are stored in send_messages_for_imap,
            // with the limit check enabled.
            return insertMessages(accountId, location, 1, true);
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Runs inside transactions the caller has begun on commonDb and db; it neither begins nor
     * commits, so the caller decides whether the soft delete, the queued operation and the
     * unified-table removal all persist.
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
            if (info == null) {
                Logger.error("deleteMessageInTransaction : Data Not Found");
                return false;
            }

            int accountKind = info.kind;

            // Delete
            StringBuffer where = new StringBuffer()
                                        .append("(")
                                        .append(messageId)
                                        .append(")");

            // The IN list holds only messageId, for example "(42)", matching the shape of the
            // multi-id update in deleteMessage.
            StringBuffer sql = new StringBuffer();
            sql.setLength(0);
            sql.append("UPDATE ")
                    .append(MailStore.getTableName(1, accountKind))
                    .append(" SET imap_del_flag = 1")
                    .append(" WHERE folder_id = ")
                    .append(folderId)
                    .append(" AND message_id IN ")
                    .append(where.toString());
            // Soft delete in the user table: the row remains with imap_del_flag = 1.
            db.execSQL(sql.toString());
            // Queues a pending operation with code 3 for this account, folder and message through
            // PendingMessageOps.
            PendingMessageOps.enqueue(3, 
                                      accountId, 
                                      folderId, 
                                      messageId);
            long[] messageIds = new long[]{messageId};
            // The unified-table removal uses a one-element id array so it can share
            // MailStore.deleteMessagesByIds with the batch delete.
            MailStore.deleteMessagesByIds(commonDb, MailStore.getIntegrateTableName(accountKind), accountId, accountKind, messageIds);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
        // Also reached when nothing matched, because execSQL reports no row count.
        return true;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////
    /**
     * メール詳細情報取得
     *
     * <pre>
     * 指定メールIDのメール情報取得
     * 
     * &lt;取得対象データ&gt;
     *      メール詳細情報取得
     *      送信メール詳細情報取得
     *      不要メール詳細情報取得
     * </pre>
     * 
     * @param protocol アカウントID
     * @param folderId フォルダID
     * @param messageId メールID
     * @return メール詳細情報
     * @throws DatabaseException データベースアクセスエラー
     */
    public FolderSnapshot getMessageDetailInfo(final long protocol, final long folderId, final long messageId)
        throws DatabaseException {
        // Three cursors are opened along the way; all are closed in the finally block however the
        // method ends.
        Cursor messageCursor = null;
        Cursor attachedFilesCursor = null;
        Cursor accountCursor = null;

        // IMAPのフォルダ情報を取得
        final Folder folder = FolderLookup.getFolder(protocol, folderId);
        // A missing folder returns null before any database access.
        if (folder == null) {
            Logger.error("getMessageDetailInfo folder : error");
            return null;
        }

        try {
            // データベースに接続
            String tableMessages = "recv_messages_for_imap";
            String tableAttachedFiles = "attached_files_for_imap";
            final String tableMessagesDust = "dust_messages_for_imap";
            final String tableAttachedFilesDust = "dust_attached_files_for_imap";
            // Kinds 0, 1, 2, 4 and 5 reassign the table names and date column below; the initial
            // values only matter to the compiler.
            final SQLiteOpenHelper mdh = MailDatabase.getDatabase(protocol);
            String selectColumnsWithoutFrom = "recv_date as date";
            if (mdh == null) {
                Logger.error("user db access error");
                return null;
            }
            final SQLiteDatabase db = mdh.getReadableDatabase();
            
            // Message type per kind: 0 gives 0, 1 gives 1, 2 gives 2, 5 gives 4, and 4 takes it
            // from the row's message_type column.
            int messageType = 0;
            FolderSnapshot result = new FolderSnapshot();
            switch (folder.kind) {
            case 0:
                tableMessages = "recv_messages_for_imap";
                tableAttachedFiles = "attached_files_for_imap";
                messageType = 0;
                selectColumnsWithoutFrom = "recv_date as date";
                break;

            case 1:
                tableMessages = "send_messages_for_imap";
                tableAttachedFiles = "attached_files_for_imap";
                messageType = 1;
                selectColumnsWithoutFrom = "send_date as date";
                break;

            case 2:
                tableMessages = "nosend_messages_for_imap";
                tableAttachedFiles = "attached_files_for_imap";
                messageType = 2;
                selectColumnsWithoutFrom = "send_date as date";
                break;

            case 4:
                // メール種別は取得結果の message_type 列で上書きされる
                messageType = 0;
                tableMessages = tableMessagesDust;
                tableAttachedFiles = tableAttachedFilesDust;
                // For the dust table the date is message_date and message_type is selected too,
                // becoming column 39.
                selectColumnsWithoutFrom = "message_date as date,message_type";
                break;

            case 5:
                tableMessages = "recv_messages_for_imap";
                tableAttachedFiles = "attached_files_for_imap";
                messageType = 4;
                selectColumnsWithoutFrom = "recv_date as date";
                break;

            default:
                // 想定外のフォルダ種別
                return null;
            }

            // 詳細情報の取得
            final StringBuffer query = new StringBuffer();
            // Every getXxx(n) below depends on this column order: 0 to 4 are the addresses, 5 to 9
            // their view forms, 10 subject, 15 body_disp_outline, 28 uid, 38 the date alias and 39
            // message_type for kind 4 only.
            query.append("SELECT");
            query.append(" from_address,to_address,cc_address,bcc_address,replyto_address,");
            query.append("from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
            query.append("subject,body_flag,body,body_filename,body_disp,body_disp_outline,");
            query.append("eml_path,protection_state,read_state,replay_state,forward_state,size,");
            query.append("content_type,attached_file,open_state,thread_level,messageid,reference,uid,");
            query.append("imap_del_flag,imap_move_flag,imap_add_flag,favorite,get_state,move_before_folder_id,");
            query.append("body_disp_flag,body_disp_filename,normal_attached_file,");
            query.append(selectColumnsWithoutFrom);
            query.append(" FROM ");
            query.append(tableMessages);
            query.append(" WHERE message_id = ");
            query.append(messageId);
            query.append(" AND folder_id = ");
            query.append(folderId);
            // The message is matched by both message_id and folder_id, so an id that exists only
            // in another folder yields no row.
            messageCursor = db.rawQuery(query.toString(), null);

            // Every break out of this labeled block lands on the return null after it, so a
            // missing account, attachment rows or folder info discards the partly filled result.
            m_block1: {
                if (messageCursor.moveToFirst()) {
                    result.messageId = messageId;
                    if (folder.kind == 4) {
                        // Only dust rows carry their own type, which then decides the sender
                        // source and the attachment query below.
                        messageType = messageCursor.getInt(39);
                    }
                    result.messageType = messageType;
                    result.uid = messageCursor.getString(28);
                    result.bodyOutline = messageCursor.getString(15);
                    // The stored date is read as epoch milliseconds.
                    result.date = new Date(messageCursor.getLong(38));

                    // state is always 0 for a detail read; the flags below are converted from
                    // stored ints to booleans through MailStore.isSendFolder.
                    result.state = 0;
                    // 保護ステータス
                    result.protectionState = MailStore.isSendFolder(messageCursor.getInt(17));
                    // 既読ステータス
                    result.readState = MailStore.isSendFolder(messageCursor.getInt(18));
                    // 返信ステータス
                    result.replyState = MailStore.isSendFolder(messageCursor.getInt(19));
                    // 転送ステータス
                    result.forwardState = MailStore.isSendFolder(messageCursor.getInt(20));
                    // 添付ファイル有無
                    final boolean cutted = MailStore.isSendFolder(messageCursor.getInt(23));

                    // The attached_file flag is kept in cutted because it also decides whether
                    // attachment rows are read.
                    result.attachedFile = cutted;
                    // 開封状態
                    result.openState = MailStore.isSendFolder(messageCursor.getInt(24));
                    // お気に入り
                    result.favorite = MailStore.isSendFolder(messageCursor.getInt(32));

                    // 通常添付ファイル有無
                    result.normalAttachedFile = MailStore.isSendFolder(messageCursor.getInt(37));

                    // IMAP削除フラグ(未使用)
                    messageCursor.getInt(29);
                    // IMAP移動フラグ(未使用)
                    messageCursor.getInt(30);
                    // IMAP追加フラグ(未使用)
                    messageCursor.getInt(31);
                    // 取得状態
                    result.getState = messageCursor.getInt(33);
                    // 移動前フォルダID
                    result.beforeFolderId = messageCursor.getLong(34);
                    // 差出人
                    Item from = new Item();

                    // The sender item always has type 1; its address, display value and contact
                    // title are filled according to the message type.
                    from.type = 1;

                    // アカウントが見つからなかった場合は false
                    boolean found = true;

                    // Types 0 and 4 take the sender from the stored from_address; every other type
                    // takes it from this account's row in the common database.
                    if ((messageType == 0) || (messageType == 4)) {
                        // 受信側: メールの差出人を使用

                        // 差出人
                        String string = messageCursor.getString(0);

                        // An empty or null from_address leaves the sender with only its type set;
                        // otherwise extra gets the address through MailStore.stripAngleBrackets
                        // and title the contact name looked up by that address.
                        if ((string != null) && !string.isEmpty()) {
                            from.extra = MailStore.stripAngleBrackets(string);
                            from.value = MailStore.orEmpty(messageCursor.getString(5));

                            if (from.extra != null) {
                                from.title = ContactLookupCache.getContactNameByEmail(from.extra);
                            } else {
                                from.title = "";
                            }
                        }
                    } else {
                        // 送信側: アカウントの情報を使用

                        final SQLiteOpenHelper cmdh = MailDatabase.getCommonDatabase();

                        // Without the common database the method returns null through the block
                        // label.
                        if (cmdh == null) {
                            Logger.error("common db access error");
                            break m_block1;
                        }

                        // The account row is fetched by account_id from the common database's
                        // accounts table.
                        final SQLiteDatabase commonDb = cmdh.getReadableDatabase();
                        query.setLength(0);
                        query.append("SELECT user_name,mail_address");
                        query.append(" FROM accounts");
                        query.append(" WHERE account_id = ");
                        query.append(protocol);
                        accountCursor = commonDb.rawQuery(query.toString(), null);

                        // A missing account does not stop the body and recipients being read, but
                        // found = false makes the method return null further on.
                        if (!accountCursor.moveToFirst()) {
                            // アカウントが見つからなかった場合
                            Logger.error("not find account.");
                            found = false;
                        } else {
                            from.extra = accountCursor.getString(1);
                            from.value = MailStore.orEmpty(accountCursor.getString(0));

                            if (from.extra != null) {
                                from.title = ContactLookupCache.getContactNameByEmail(from.extra);
                            } else {
                                from.title = "";
                            }
                        }

                    }

                    // 差出人
                    result.from = from;
                    // 宛先
                    result.recipients = MailStore.parseAddressBundles(new String[]{messageCursor.getString(1),
                            messageCursor.getString(6)}, new String[]{messageCursor.getString(2),
                            messageCursor.getString(7)}, new String[]{messageCursor.getString(3),
                            messageCursor.getString(8)});
                    // 返信先
                    result.replyTo = MailStore.buildRecipients(new String[]{messageCursor.getString(4),
                            messageCursor.getString(9)});
                    // 件名
                    String subject = messageCursor.getString(10);
                    // The subject is kept both as stored and as converted through
                    // MailStore.convertText.
                    SubjectData subject2 = new SubjectData();
                    subject2.text = subject;
                    subject2.convertedText = MailStore.convertText(subject);
                    result.subject = subject2;
                    // メールのサイズ
                    result.size = messageCursor.getInt(21);
                    // コンテンツタイプ
                    result.contentType = messageCursor.getInt(22);
                    // Message-ID
                    result.messageIdHeader = messageCursor.getString(26);
                    // 参照先
                    result.references = messageCursor.getString(27);

                    // スレッドレベル
                    result.threadLevel = messageCursor.getInt(25);

                    // 内容
                    Contact body = new Contact();

                    // body_flag 0 means the body text is in the body column; any other value means
                    // the text is in the file named by body_filename.
                    final int eml_flag = messageCursor.getInt(11);

                    if (eml_flag == 0) {
                        // ファイルに保存されていない
                        final String content = messageCursor.getString(12);
                        body.name = content;
                    } else {
                        // ファイルに保存されている
                        final String emlpath = messageCursor.getString(13);
                        StringBuffer pathBuffer = new StringBuffer().append(emlpath);
                        // FileReader decodes with the platform default charset; a missing or
                        // unreadable file raises IOException, which is wrapped as
                        // DatabaseException below.
                        FileReader fr = new FileReader(pathBuffer.toString());
                        StringBuffer sbRead = new StringBuffer();
                        try (BufferedReader br = new BufferedReader(fr)) {
                            sbRead.append(IOUtils.toString(br));
                        }

                        String content = sbRead.toString();
                        body.name = content;
                    }

                    // EMLパス
                    body.extra = messageCursor.getString(16);

                    {

                        final String filename = messageCursor.getString(36);
                        // Same split for the display body: body_disp_flag 0 reads the body_disp
                        // column, nonzero reads the file named by body_disp_filename. The display
                        // text is stored in body.address.
                        boolean saved = messageCursor.getInt(35) != 0;

                        if (!saved) {
                            // ファイルに保存されていない
                            body.address = messageCursor.getString(14);
                        } else {
                            // ファイルに保存されている
                            StringBuffer pathBuffer = new StringBuffer().append(filename);
                            FileReader fr = new FileReader(pathBuffer.toString());
                            StringBuffer sbRead = new StringBuffer();
                            try (BufferedReader br = new BufferedReader(fr)) {
                                sbRead.append(IOUtils.toString(br));
                            }

                            String content = sbRead.toString();
                            body.address = content;
                        }

                    }
                    result.detail = body;

                    // Checked only now, so a missing account row still costs the body reads before
                    // null is returned.
                    if (!found) {
                        break m_block1;
                    }

                    // Compares the boolean through Boolean objects, which amounts to testing
                    // cutted; attachments are read only when the message is flagged as having
                    // them.
                    if ((Boolean.valueOf(true).equals(Boolean.valueOf(cutted)))) {
                        // 添付ファイルありの場合

                        String dbPath = tableAttachedFiles;
                        // Dust messages keep their attachments in a separate table, queried by
                        // message_id and the type read from the row.
                        if (folder.kind == 4) {
                            dbPath = tableAttachedFilesDust;
                        }

                        // 添付ファイル詳細情報の取得

                        // ファイルID、ファイル名、表示名、ファイルパス、サイズ、デコード後サイズ、ContentID、取得状態、マルチパート

                        query.setLength(0);
                        query.append("SELECT");
                        query.append(" file_id,file_name,print_name,file_path,size,decode_size,content_id,get_state,multi_part");
                        query.append(" FROM ");
                        query.append(dbPath);
                        query.append(" WHERE message_id = ");
                        query.append(messageId);
                        query.append(" AND message_type = ");
                        query.append(messageType);
                        attachedFilesCursor = db.rawQuery(query.toString(), null);

                        // A message flagged with attachments but with no attachment rows makes the
                        // whole read return null.
                        if (attachedFilesCursor.moveToFirst()) {
                            // 検索結果あった場合
                            final int count = attachedFilesCursor.getCount();
                            MailItem[] attachedFiles = new MailItem[count];

                            // Walks exactly getCount rows, advancing with moveToNext after each
                            // one, so the array holds the rows in cursor order.
                            for (int n = 0; n < count; n++) {
                                MailItem info = new MailItem();
                                info.fileId = attachedFilesCursor.getInt(0);
                                info.fileName = attachedFilesCursor.getString(1);
                                info.printName = attachedFilesCursor.getString(2);
                                info.filePath = attachedFilesCursor.getString(3);
                                info.size = attachedFilesCursor.getInt(4);
                                info.contentId = attachedFilesCursor.getString(6);
                                info.messageId = messageId;
                                info.messageType = messageType;
                                info.decodeSize = attachedFilesCursor.getInt(5);
                                info.getState = attachedFilesCursor.getInt(7);
                                info.extraInfo = attachedFilesCursor.getString(8);

                                attachedFiles[n] = info;
                                attachedFilesCursor.moveToNext();
                            }

                            result.children = attachedFiles;

                        } else {
                            // 検索結果なかった場合
                            Logger.error("getMessageDetailInfo attached_filesCursor : error");
                            break m_block1;
                        }
                    }

                    // フォルダ情報
                    Folder into = FolderLookup.getFolderInfo(protocol, folderId);

                    // The folder is looked up a second time with getFolderInfo; its result fills
                    // folder and folderId, and secondaryFolderId is always -1.
                    if (into != null) {
                        result.folder = into;
                        result.folderId = folderId;
                        result.secondaryFolderId = -1;
                    } else {
                        Logger.error("getMessageDetailInfo folder : error");
                        break m_block1;
                    }

                    // 結果セットを戻す。
                    return result;

                } else {
                    // 検索結果なかった場合
                    Logger.error("getMessageDetailInfo messageCursor : error");
                }

            }

            // 結果セットを戻す。
            return null;

        } catch (SQLException e) {
            // SQL and file-read failures are logged and rethrown as DatabaseException; a
            // DatabaseException from a helper is logged and rethrown unchanged.
            Logger.error("getMessageDetailInfo SQLException : " + e);
            throw new DatabaseException(e);

        } catch (IOException e) {
            Logger.error("getMessageDetailInfo IOException : " + e);
            throw new DatabaseException(e);

        } catch (DatabaseException e) {
            Logger.error("getMessageDetailInfo MailDatabaseException : " + e);
            throw e;

        } finally {
            // All three cursors may still be null here, depending on how far the method got.
            if (messageCursor != null) {
                messageCursor.close();
            }
            if (accountCursor != null) {
                accountCursor.close();
            }
            if (attachedFilesCursor != null) {
                attachedFilesCursor.close();
            }
        }
    }


    /**
     * Collects the message IDs for the given folder snapshots with status 2.
     */
    public long[] getUnregisteredMessageIds(long accountId,
            FolderSnapshot[] folderSnapshots) throws DatabaseException
    {
        try
        {
            // Folder kind 2 sends the rows to nosend_messages_for_imap, where addMessages also
            // stores each snapshot's org_account_id, org_folder_id, org_message_id and
            // org_make_kind.
            return insertMessages(accountId, folderSnapshots, 2, true);
        }
        catch (DatabaseException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new DatabaseException(e);
        }
    }

    /**
     * Reads the body of a message.
     *
     * @param accountId account ID
     * @param folderId  folder ID
     * @param messageId message ID
     * @return the message body
     */
    public Section getMessageBody(long accountId,
            long folderId,
            long messageId) throws DatabaseException
    {
        // The folder lookup runs before the try, so its failures are not routed through the catch
        // blocks below.
        Folder folder = FolderLookup.getFolder(accountId, folderId);
        if (folder == null)
        {
            Logger.error("getMessageBody : Folder not found");
            return null;
        }
        try
        {
            // Reading, file access and any body conversion are all done by
            // MailStore.getMessageBody, given the folder kind and this store's Context.
            return MailStore.getMessageBody(this.context, accountId,
                    folderId, messageId, folder.kind, 1, true);
        }
        catch (SQLException e)
        {
            // An unchecked SQLException becomes a checked DatabaseException; IOException from
            // reading body files is wrapped the same way.
            throw DatabaseErrors.wrap("getMessageBody : SQLException -->", e, e);
        }
        catch (IOException e)
        {
            Logger.error("getMessageBody : IOException -->"
                    + e);
            throw new DatabaseException(e);
        }
        catch (DatabaseException e)
        {
            throw e;
        }
    }

    /**
     * Deletes the given messages of a folder from the user database and the common database.
     *
     * @param accountId   account ID
     * @param folderId    folder ID
     * @param ids         message IDs
     * @param isCompletly whether the messages are deleted completely
     * @return true on success
     */
    public boolean deleteMessagesById(long accountId,
            long folderId,
            long[] ids,
            boolean isCompletly) throws DatabaseException
    {
        SQLiteDatabase c_db = null;
        SQLiteDatabase u_db = null;
        MailDatabaseHelper c_helper = null;
        MailDatabaseHelper u_helper = null;
        boolean is_success = false;

        try
        {
            // Common database first, then user database, each with an immediate transaction begun
            // at once; an early return after the first begin leaves is_success false, so finally
            // rolls back whatever was begun.
            c_helper = MailDatabase.getCommonDatabase();
            if (c_helper == null)
            {
                Logger.error("deleteFolder : common db access error");
                return false;
            }
            c_db = c_helper.getWritableDatabase();
            c_helper.beginImmediateTransaction(c_db);

            u_helper = MailDatabase.getDatabase(accountId);
            if (u_helper == null)
            {
                Logger.error("user db access error");
                return false;
            }
            u_db = u_helper.getWritableDatabase();
            u_helper.beginImmediateTransaction(u_db);

            Folder folder = FolderLookup.getFolder(accountId, folderId);
            if (folder == null)
            {
                Logger.error("deleteMessageCompletelyById() : error");
                return false;
            }
            // isDust is true only for kind 4 and tells MailStore.deleteMessages that the rows are
            // in the dust table.
            boolean isDust = false;
            String tableName_user = "recv_messages_for_imap";
            switch (folder.kind)
            {
                case 0:
                    break;
                case 1:
                    tableName_user = "send_messages_for_imap";
                    break;
                case 2:
                    tableName_user = "nosend_messages_for_imap";
                    break;
                case 4:
                    tableName_user = "dust_messages_for_imap";
                    isDust = true;
                    break;
                case 5:
                    break;
                default:
                    Logger.error("deleteMessageCompletelyById() : parameter error");
                    return false;
            }
            // MailStore.deleteMessages does the actual removal from the user table and receives
            // isCompletly as passed by the caller.
            MailStore.deleteMessages(context, u_db, tableName_user, accountId, ids,
                    isDust, true, folder.kind, isCompletly, false);

            // The unified table in the common database is cleaned with the same ids.
            String integrate_tableName = MailStore.getIntegrateTableName(folder.kind);
            MailStore.deleteMessagesByIds(c_db, integrate_tableName,
                    accountId, folder.kind, ids);
            is_success = true;
        }
        catch (Exception e)
        {
            // Catching Exception means even a DatabaseException raised by a helper is wrapped
            // again before being thrown.
            Logger.error("deleteMessageCompletelyById : " + e);
            throw new DatabaseException(e);
        }
        finally
        {
            // Every exit other than success rolls both transactions back
            if (!is_success)
            {
                // Only reached without success, and only helpers that were obtained are touched.
                if (u_helper != null)
                {
                    u_helper.rollback(u_db);
                }
                if (c_db != null)
                {
                    c_helper.rollback(c_db);
                }
            }
        }

        // The commits sit after the try because every failure either returned or threw; common is
        // committed before user here, unlike deleteMessage.
        if (c_db != null)
        {
            c_helper.commit(c_db);
        }
        u_helper.commit(u_db);
        return true;
    }

    /**
     * Deletes the messages whose IMAP deletion is reserved, looked up by UID.
     *
     * @param accountId    account ID
     * @param folderId     folder ID
     * @param uids         UIDs
     * @param isCompletely whether the messages are deleted completely
     * @return true on success, false on failure
     * @throw DatabaseException when the database access fails
     */
    public boolean deleteReservedMessages(long accountId, long folderId, String[] uids,
            boolean isCompletely) throws DatabaseException
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        MailDatabaseHelper helper = null;

        // Only an exception rolls back; every other exit commits
        boolean is_success = true;

        try
        {
            // Only the user database is touched, in a single immediate transaction.
            helper = MailDatabase.getDatabase(accountId);
            if (helper == null)
            {
                Logger.error("user db access error");
                return false;
            }
            database = helper.getWritableDatabase();
            helper.beginImmediateTransaction(database);

            Folder folder = FolderLookup.getFolder(accountId,
                    folderId);
            if (folder == null)
            {
                Logger.error("deleteReservationMessage() : error");
                return false;
            }
            boolean isDust = false;
            String tableName = "recv_messages_for_imap";
            switch (folder.kind)
            {
                case 0:
                    break;
                case 1:
                    tableName = "send_messages_for_imap";
                    break;
                case 2:
                    tableName = "nosend_messages_for_imap";
                    break;
                case 4:
                    tableName = "dust_messages_for_imap";
                    isDust = true;
                    break;
                case 5:
                    break;
                default:
                    Logger.error("deleteReservationMessage() : Parameter error");
                    return false;
            }

            // Each uid gets its own lookup, since several rows may share a uid; only rows already
            // flagged with imap_del_flag = 1 are matched.
            StringBuffer sb_where = new StringBuffer();
            for (int i = 0; i < uids.length; i++)
            {
                String uid = uids[i];
                sb_where.setLength(0);
                sb_where.append("SELECT");
                sb_where.append(" message_id ");
                sb_where.append(" FROM " + tableName);
                sb_where.append(" WHERE uid = ?");
                sb_where.append(" AND imap_del_flag = 1");

                // The uid is bound as a parameter rather than concatenated into the SQL text.
                cursor = database.rawQuery(sb_where.toString(),
                        new String[] { String.valueOf(uid) });
                // Sized from getCount before moving the cursor, so every row matching the uid is
                // collected.
                long[] messageIds = new long[cursor.getCount()];
                if (cursor.moveToFirst())
                {
                    int position = 0;
                    do
                    {
                        messageIds[position] = cursor.getLong(0);
                        position++;
                    }
                    while (cursor.moveToNext());
                    // Unlike deleteMessagesById, the ninth argument is fixed to true and the
                    // caller's isCompletely goes in the last position.
                    MailStore.deleteMessages(context, database, tableName, accountId,
                            messageIds, isDust, true, folder.kind, true, isCompletely);
                    // Closes this uid's cursor before the next iteration replaces the reference;
                    // the finally block only closes the last one.
                    cursor.close();
                }
                else
                {
                    // A uid with no flagged row stops the loop and returns false, and since
                    // is_success is still true the deletions done for earlier uids are committed.
                    Logger.error("deleteReservationMessage() : Data Not Found");
                    return false;
                }
            }
            return true;

        }
        catch (Exception e)
        {
            // Any exception, including a NullPointerException for a null uids array, clears
            // is_success so finally rolls back.
            Logger.error("deleteReservationMessage : " + e);
            is_success = false;
            throw new DatabaseException(e);
        }
        finally
        {
            if (!is_success)
            {
                if (helper != null)
                {
                    helper.rollback(database);
                }
            }
            else
            {
                if (helper != null)
                {
                    helper.commit(database);
                }
            }
            // Closing here covers the last cursor, including one left open by the not-found
            // return.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * <p>Returns the UIDs of the folder's messages whose IMAP deletion is reserved.</p>
     *
     * @param accountId account ID
     * @param folderId  folder ID
     * @return UIDs, or null when none are found
     */
    public String[] getDeleteReservedUids(long accountId,
            long folderId) throws DatabaseException
    {

        SQLiteOpenHelper database = null;
        Cursor cursor = null;

        try
        {
            Folder folder = FolderLookup.getFolder(accountId,
                    folderId);
            if (folder == null)
            {
                Logger.error("getDeleteReservedMessage : FolderData Not Found");
                return null;
            }
            // The folder is resolved before the user database is opened.
            database = MailDatabase.getDatabase(accountId);
            if (database == null)
            {
                Logger.error("user db access error");
                return null;
            }

            SQLiteDatabase db = database.getReadableDatabase();
            final StringBuffer sql = new StringBuffer();
            // DISTINCT returns each flagged uid once even when several rows in the folder share
            // it.
            sql.append("SELECT ");
            sql.append("DISTINCT(UID) ");
            sql.append("FROM ");
            sql.append(MailStore.getTableName(
                    1, folder.kind));
            sql.append(" WHERE ");
            sql.append("folder_id=" + folderId);
            sql.append(" AND ");
            sql.append("imap_del_flag=1");
            String query = sql.toString();
            cursor = db.rawQuery(query, null);
            // No flagged rows gives null, never an empty array.
            if (cursor.moveToFirst())
            {
                String[] uids = new String[cursor.getCount()];
                int position = 0;
                do
                {
                    uids[position] = cursor.getString(0);
                    position++;
                }
                while (cursor.moveToNext());
                return uids;
            }
            else
            {
                Logger.error("getDeleteReservedMessage : UidData Not Found");
                return null;
            }
        }
        catch (SQLException e)
        {
            Logger.error("SQLException : " + e);
            throw new DatabaseException(e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }


    /**
     * Reads one message row by message_id from the table of the folder's kind and converts it with
     * MailStore.readMessageInfos; the common database is only passed along for kinds 1 and 2 when
     * withCommonDb is true.
     */
    public MessageRecord getMessageHeader(long docId, long identityId, long messageId, boolean withCommonDb)
            throws DatabaseException {
        Folder temp = FolderLookup.getFolder(docId, identityId);
        Cursor script = null;
        if (temp == null) {
            return null;
        }
        // Default table for kinds 0 and 5; other kinds outside 1, 2 and 4 return null.
        String stTableName = "recv_messages_for_imap";
        // Only the sent and unsent boxes may also read from the common database
        boolean isOutgoing = true;
        switch ((temp.kind)) {
            case 1:
                stTableName = "send_messages_for_imap";
                break;
            case 2:
                stTableName = "nosend_messages_for_imap";
                break;
            case 4:
                stTableName = "dust_messages_for_imap";
                isOutgoing = false;
                break;
            case 0:
            case 5:
                isOutgoing = false;
                break;
            default:
                return null;
        }
        try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(docId);
            if (helper == null) {
                Logger.debug("getMessageHeader : user db access error");
                return null;
            }
            SQLiteDatabase sqUserDB = helper.getReadableDatabase();
            SQLiteDatabase sqCommonDB = null;
            // For every other case readMessageInfos receives a null common database.
            if (isOutgoing && withCommonDb) {
                SQLiteOpenHelper commonHelper = MailDatabase.getCommonDatabase();
                if (commonHelper == null) {
                    Logger.debug("getMessageHeader : user db access error");
                    return null;
                }
                sqCommonDB = commonHelper.getReadableDatabase();
            }
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT * FROM ");
            buf.append(stTableName);
            buf.append(" WHERE message_id = ");
            buf.append(messageId);
            // The row is matched by message_id alone, without a folder filter or deletion-flag
            // filter.
            script = sqUserDB.rawQuery(buf.toString(), null);
            MessageRecord[] msgs = MailStore.readMessageInfos(sqUserDB, sqCommonDB, script, docId, temp.kind, identityId, 1);
            // Closing early and clearing the reference keeps finally from closing the cursor
            // twice.
            if (script != null) {
                script.close();
                script = null;
            }
            // Only the first converted record is returned; null from the converter gives null.
            if (msgs != null) {
                return msgs[0];
            }
            return null;
        } catch (SQLException e) {
            Logger.debug("getMessageHeader : SQLException -->" + e);
            throw new DatabaseException(e);
        } finally {
            if (script != null) {
                script.close();
                script = null;
            }
        }
    }

    /**
     * The type argument is used directly as a folder kind to pick the table, without a folder
     * lookup, and identityId is only passed to readMessageInfos as the folder id.
     */
    public MessageRecord getMessageHeaderFromTable(
            long docId, long identityId, long messageId, int type) throws DatabaseException {

    	MessageRecord header = null;
        SQLiteDatabase sqUserDB = null;
    	String stTableName = "recv_messages_for_imap";
    	Cursor script = null;
        switch ((type)) {
            case 0:
            case 5:
                stTableName = "recv_messages_for_imap";
                break;
            case 1:
                stTableName = "send_messages_for_imap";
                break;
            case 2:
                stTableName = "nosend_messages_for_imap";
                break;
            case 4:
                stTableName = "dust_messages_for_imap";
                break;
            default:
                return null;
        }
        try {

            SQLiteOpenHelper helper = MailDatabase.getDatabase(docId);
            if (helper == null) {
                Logger.debug("user db access error");
                return null;
            } else {
                sqUserDB = helper.getReadableDatabase();
                StringBuffer buf = new StringBuffer();
                buf.append("SELECT * FROM ");
                buf.append(stTableName);
                buf.append(" WHERE message_id = ");
                buf.append(messageId);
                // No deletion filter applies, so flagged rows are returned too.
                script = sqUserDB.rawQuery(buf.toString(), null);
                // The common database is never consulted here; null is passed for it.
                MessageRecord[] msgs = MailStore.readMessageInfos(sqUserDB, null, script, docId, type, identityId, 1);
                if (script != null) {
                    script.close();
                    script = null;
                }
                if (msgs != null) {
                    header = msgs[0];
                }
                return header;
            }
        } catch (SQLException e) {
            Logger.debug("SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (script != null) {
                script.close();
                script = null;
            }
        }
    }

    public MessageRecord getMessageHeaderByUid(long docId, long identityId, String uidStr) throws DatabaseException {
        Folder temp = FolderLookup.getFolder(docId, identityId);
        if (temp == null) {
            return null;
        }
        MessageRecord header = null;
        SQLiteDatabase sqUserDB = null;
        // Table chosen from the folder found for identityId, which is also the folder_id filter
        // below.
        String stTableName = MailStore.getTableName(1, temp.kind);
        Cursor script = null;
        try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(docId);
            if (helper == null) {
                Logger.debug("user db access error");
                return null;
            }
            sqUserDB = helper.getReadableDatabase();
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT * FROM ");
            buf.append(stTableName);
            // String.valueOf of a null uidStr yields the text "null", which is then bound as the
            // uid value.
            buf.append(" WHERE uid = ?");
            // Rows hidden by imap_del_flag_search are skipped, but rows with only imap_del_flag
            // set are still found.
            buf.append(" AND imap_del_flag_search = 0");
            buf.append(" AND folder_id = ");
            buf.append(identityId);
            script = sqUserDB.rawQuery(buf.toString(), new String[] {String.valueOf(uidStr)});
            MessageRecord[] msgs = MailStore.readMessageInfos(sqUserDB, null, script, docId, temp.kind, identityId, 1);
            if (msgs != null) {
                header = msgs[0];
            }
            if (script != null) {
                script.close();
                script = null;
            }
            return header;
        } catch (SQLException e) {
            Logger.debug("SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (script != null) {
                script.close();
                script = null;
            }
        }
    }

    /**
     * 条件つき情報読み出し
     *
     * @param stCondition 検索条件
     * @param type        スピンボックスの種類
     * @return 見つかった場合は見つかった要素の MessageStatus情報。
     * 見つからない場合はnull
     */
    private Paging[] getConditionMessageStatusList(SQLiteDatabase sqUserDB, String stCondition, int type) {
        // Reads up to ten status columns per row into Paging objects; the query text comes from
        // the caller and must select all of them.
        Paging[] dataArray = null;
        int adjustType = 0;
        // Maps the folder kind: 0 and 4 give 0, 1 gives 1, 2 gives 2, 5 gives 4; any other kind
        // returns null before querying.
        switch ((type)) {
            case 0:
                adjustType = 0;
                break;
            case 1:
                adjustType = 1;
                break;
            case 2:
                adjustType = 2;
                break;
            case 4:
                adjustType = 0;
                break;
            case 5:
                adjustType = 4;
                break;
            default:
                return null;
        }
        Cursor script = null;
        try {
            script = sqUserDB.rawQuery(stCondition, null);
            if (script.moveToFirst()) {
                dataArray = new Paging[script.getCount()];
                // Sized by the cursor's column count, which for getMessageStatusList2's query is
                // exactly ten, one slot per status column looked up below.
                int[] columnIndex = new int[script.getColumnCount()];
                columnIndex[0] = script.getColumnIndex("message_id");
                columnIndex[1] = script.getColumnIndex("uid");
                columnIndex[2] = script.getColumnIndex("replay_state");
                columnIndex[3] = script.getColumnIndex("forward_state");
                columnIndex[4] = script.getColumnIndex("read_state");
                columnIndex[5] = script.getColumnIndex("protection_state");
                columnIndex[6] = script.getColumnIndex("open_state");
                columnIndex[7] = script.getColumnIndex("favorite");
                columnIndex[8] = script.getColumnIndex("imap_add_flag");
                columnIndex[9] = script.getColumnIndex("imap_move_flag");
                int i = 0;
                do {
                    Paging status = new Paging();
                    status.messageId = script.getLong(columnIndex[0]);
                    status.uid = script.getString(columnIndex[1]);
                    status.protectionState = script.getInt(columnIndex[5]);
                    status.readState = script.getInt(columnIndex[4]);
                    status.replyState = script.getInt(columnIndex[2]);
                    status.forwardState = script.getInt(columnIndex[3]);
                    // This value is overwritten a few lines down by the combined move and add flag
                    // test.
                    status.step = script.getInt(columnIndex[8]);
                    // Open state is kept only for mapped types 0 and 4, that is folder kinds 0, 4
                    // and 5; kinds 1 and 2 always get 0.
                    if (adjustType == 0 || adjustType == 4) {
                        status.openState = script.getInt(columnIndex[6]);
                    } else {
                        status.openState = 0;
                    }
                    status.favorite = script.getInt(columnIndex[7]);
                    int xfml_read_flag = script.getInt(columnIndex[9]);
                    int xfml_add_flag = script.getInt(columnIndex[8]);
                    // step is 1 only when both imap_move_flag and imap_add_flag are nonzero; for
                    // example move 1 and add 0 gives 0.
                    if (xfml_read_flag != 0 && xfml_add_flag != 0) {
                        status.step = 1;
                    } else {
                        status.step = 0;
                    }
                    dataArray[i] = status;
                    i++;
                } while (script.moveToNext());
            }
            // Stays null when the cursor had no rows.
            return dataArray;
        } catch (SQLException e) {
            Logger.debug("getConditionMessageStatusList SQLException : " + e);
            // The raw SQLException is rethrown and the caller wraps it.
            throw e;
        } finally {
            if (script != null) {
                script.close();
                script = null;
            }
        }
    }

    public long[] insertMessages(long docId, FolderSnapshot[] snapshot, int type, boolean limitData)
            throws DatabaseException {
        // Uses the ordinary add path: isSpamSend is false, so limit checks, the unified-table
        // insert and history entries all apply.
        return addMessages(docId, snapshot, type, limitData, false);
    }

    /**
     * Like getMessageHeaderFromTable, with type picking the table directly, but only rows with
     * both deletion flags at 0 are returned.
     */
    public MessageRecord getUndeletedMessageHeader(long docId, long identityId, long messageId, int type)
            throws DatabaseException {
         MessageRecord header = null;
         Cursor script = null;
         SQLiteDatabase sqUserDB = null;
         String stTableName = "recv_messages_for_imap";
         switch ((type)) {
             case 0:
             case 5:
                 stTableName = "recv_messages_for_imap";
                 break;
             case 1:
                 stTableName = "send_messages_for_imap";
                 break;
             case 2:
                 stTableName = "nosend_messages_for_imap";
                 break;
             case 4:
                 stTableName = "dust_messages_for_imap";
                 break;
             default:
                 return null;
         }

         try {

             SQLiteOpenHelper helper = MailDatabase.getDatabase(docId);
             if (helper == null) {
                 Logger.debug("user db access error");
                 return null;
             } else {
                 sqUserDB = helper.getReadableDatabase();
                 StringBuffer buf = new StringBuffer();
                 buf.append("SELECT * FROM ");
                 buf.append(stTableName);
                 buf.append(" WHERE message_id = ");
                 buf.append(messageId);
                 buf.append("  AND imap_del_flag = 0 AND imap_del_flag_search = 0");
                 script = sqUserDB.rawQuery(buf.toString(), null);
                 MessageRecord[] msgs = MailStore.readMessageInfos(sqUserDB, null, script, docId, type, identityId, 1);
                 if (script != null) {
                     script.close();
                     script = null;
                 }
                 if (msgs != null) {
                     header = msgs[0];
                 }
                 return header;
             }
         } catch (SQLException e) {
             Logger.debug("SQLException : " + e);
             throw new DatabaseException(e);
         } finally {
             if (script != null) {
                 script.close();
                 script = null;
             }
         }

     }



    /**
     * Returns one page of message summaries for a folder, reading the account name from the common
     * database for kinds 1 and 2, and null when a database, the folder or any row is missing.
     */
    public Sync[] getMessageList(long accountId, long folderId, int start, int count) throws DatabaseException {
        try {
            SQLiteOpenHelper userHelper = MailDatabase.getDatabase(accountId);
            if (userHelper == null) {
                Logger.error("user db access error");
                return null;
            }
            SQLiteOpenHelper commonHelper = MailDatabase.getCommonDatabase();
            if (commonHelper == null) {
                Logger.error("common db access error");
                return null;
            }
            SQLiteDatabase userDb = userHelper.getReadableDatabase();
            SQLiteDatabase commonDb = commonHelper.getReadableDatabase();
            Folder folder = FolderLookup.getFolder(accountId, folderId);
            if (folder == null) {
                Logger.error("getMessageList() : Folder not found");
                return null;
            }
            int kind = folder.kind;
            String tableName = MailStore.getTableName(1, kind);
            String sortColumn = MailStore.getDateColumn(kind);
            // Kind 4 sorts by message_date and then message_type, both descending once " DESC" is
            // appended.
            String orderBy = kind == 4 ? sortColumn + " DESC, message_type" : sortColumn;
            // message_id DESC breaks ties between equal dates; OFFSET start - 1 makes start a
            // 1-based row position, so start 1 with count 30 returns the first 30 rows.
            Sync[] items = queryMessageSummaries(userDb, commonDb,
                    new StringBuffer().append("SELECT * FROM ").append(tableName).append(" WHERE folder_id = ").append(folderId)
                    .append(" AND imap_del_flag = 0 AND imap_del_flag_search = 0 ORDER BY ").append(orderBy)
                    .append(" DESC, message_id DESC ").append(" LIMIT ").append(count).append(" OFFSET ").append(start - 1)
                    .toString(), accountId, folderId, kind);
            if (items == null) {
                Logger.warn("getMessageList() getConditionFolderList is null");
                return null;
            }
            return items;
        } catch (SQLException e) {
            // The wrapped exception is checked but not declared by this method
            throw rethrow(DatabaseErrors.wrap("getMessageList SQLException : ", e, e));
        }
    }

    /**
     * Moves each message separately, each in its own transactions, and returns the new ids in
     * input order.
     */
    public long[] moveMessages(long accountId, long fromFolderId, long toFolderId, long[] messageIds) throws DatabaseException {
        // A null id array, or a missing source or target folder, gives null without touching any
        // row.
        if (messageIds == null) {
            Logger.error("moveMessage : No messageId");
            return null;
        }
        long[] movedIds = new long[messageIds.length];
        Folder fromFolder = FolderLookup.getFolder(accountId, fromFolderId);
        if (fromFolder == null) {
            return null;
        }
        Folder toFolder = FolderLookup.getFolder(accountId, toFolderId);
        if (toFolder == null) {
            return null;
        }
        // Each call commits or ends its own transactions, so messages moved before a failure stay
        // moved.
        for (int i = 0; i < messageIds.length; i++) {
            long movedId = moveSingleMessage(accountId, fromFolder, toFolder, messageIds[i], null);
            // Stops at the first failed move: for three ids where the second fails, the result is
            // {new id of first, 0, 0}.
            if (movedId < 0) {
                return movedIds;
            }
            movedIds[i] = movedId;
        }
        return movedIds;
    }

    /**
     * Moves one message in fresh immediate transactions on the common and user databases; returns
     * the message's id in the target table, or -1 when a database is missing or the move is
     * refused.
     */
    private long moveSingleMessage(long accountId, Folder fromFolder, Folder toFolder, long messageId, Date date) throws DatabaseException {
        MailDatabaseHelper commonDatabase = MailDatabase.getCommonDatabase();
        if (commonDatabase == null) {
            Logger.error("common db access error");
            return -1;
        }
        MailDatabaseHelper userDatabase = MailDatabase.getDatabase(accountId);
        if (userDatabase == null) {
            Logger.error("user db access error");
            return -1;
        }
        // Both writable databases are obtained before either transaction begins; the common one is
        // begun first.
        SQLiteDatabase commonDb = commonDatabase.getWritableDatabase();
        SQLiteDatabase userDb = userDatabase.getWritableDatabase();
        long newMessageId;
        try {
            commonDatabase.beginImmediateTransaction(commonDb);
            userDatabase.beginImmediateTransaction(userDb);
            // Different kinds mean different tables, so the row is copied into the target table
            // and gets a new id; equal kinds only change the folder in place and keep the id.
            if (fromFolder.kind != toFolder.kind) {
                int fromBoxType = MailStore.toBoxType(fromFolder.kind);
                int toBoxType = MailStore.toBoxType(toFolder.kind);
                // If either kind has no box type (-1), the other side's box type is used for both;
                // for example a -1 source with target 1 uses 1 for both.
                if (fromBoxType == -1) {
                    fromBoxType = toBoxType;
                }
                if (toBoxType == -1) {
                    toBoxType = fromBoxType;
                }
                // Runs the same MailStore.updateMessageStatus check that addMessages logs as a
                // limit check, for one message of the target kind; a failure gives -1 without
                // copying.
                if (!MailStore.updateMessageStatus(this.context, commonDb, userDb, accountId, 1, toFolder.kind, 1, true)) {
                    newMessageId = -1;
                } else {
                    newMessageId = MailStore.copyMessageWithDate(commonDb, userDb, accountId, 1, toFolder, fromFolder, toBoxType, fromBoxType, messageId, date);
                }
            } else {
                // enqueue is false because this method queues the move itself just below, for both
                // paths.
                updateMessageFolder(commonDb, userDb, accountId, 1, fromFolder, toFolder, messageId, false);
                newMessageId = messageId;
            }
            // No commit appears in this method; on success both transactions are handed to
            // PendingMessageOps.applyPending after the move is queued with the old and new ids.
            if (newMessageId >= 0) {
                PendingMessageOps.enqueueWithNewIds(2, accountId, fromFolder.id, toFolder.id, messageId, newMessageId);
                PendingMessageOps.applyPending(commonDatabase, commonDb, null, null, userDatabase, userDb);
                return newMessageId;
            }
        } catch (SQLException e) {
            Logger.error("moveMessage SQLException : " + e);
            // Every other exit hands the transactions to PendingMessageOps.finishTransactions,
            // here before wrapping the exception.
            PendingMessageOps.finishTransactions(commonDatabase, commonDb, null, null, userDatabase, userDb);
            throw new DatabaseException(e);
        } catch (Throwable th) {
            PendingMessageOps.finishTransactions(commonDatabase, commonDb, null, null, userDatabase, userDb);
            throw th;
        }
        // Reached when the copy or the pre-check produced a negative id.
        PendingMessageOps.finishTransactions(commonDatabase, commonDb, null, null, userDatabase, userDb);
        return -1;
    }

    /**
     * Same move logic as moveSingleMessage but inside the caller's transactions on commonDb and
     * userDb, without queueing through applyPending; returns the new id or -1.
     */
    public long moveMessage(long accountId, long fromFolderId, long toFolderId, long messageId, SQLiteDatabase commonDb, SQLiteDatabase userDb) throws DatabaseException {
        long movedMessageId = messageId;
        Folder fromFolder = FolderLookup.getFolder(accountId, fromFolderId);
        if (fromFolder == null) {
            return -1;
        }
        Folder toFolder = FolderLookup.getFolder(accountId, toFolderId);
        if (toFolder == null) {
            return -1;
        }
        try {
            if (fromFolder.kind != toFolder.kind) {
                int fromBoxType = MailStore.toBoxType(fromFolder.kind);
                int toBoxType = MailStore.toBoxType(toFolder.kind);
                if (fromBoxType == -1) {
                    fromBoxType = toBoxType;
                }
                if (toBoxType == -1) {
                    toBoxType = fromBoxType;
                }
                // The cross-kind pre-check here is MailStore.moveMessages, called with the target
                // kind and count 1.
                if (!MailStore.moveMessages(this.context, commonDb, userDb, accountId, 1, toFolder.kind, 1, true, true)) {
                    return -1;
                }
                // No date is passed, so the copy keeps whatever date MailStore.copyMessageToFolder
                // chooses.
                movedMessageId = MailStore.copyMessageToFolder(commonDb, userDb, accountId, 1, toFolder, fromFolder, toBoxType, fromBoxType, movedMessageId, null, true);
                if (movedMessageId < 0) {
                    return -1;
                }
            } else {
                // enqueue true makes updateMessageFolder queue the move itself, since this path
                // has no later queueing step.
                updateMessageFolder(commonDb, userDb, accountId, 1, fromFolder, toFolder, movedMessageId, true);
            }
            return movedMessageId;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("moveMessage SQLException : ", e, e);
        }
    }

    /**
     * Moves a row to another folder of the same kind inside the caller's transaction and returns
     * messageId unchanged.
     */
    public long updateMessageFolder(SQLiteDatabase commonDb, SQLiteDatabase userDb, long accountId, int mailType, Folder fromFolder, Folder toFolder, long messageId, boolean enqueue) {
        // The table comes from the target kind, which equals the source kind on every call path
        // shown. Resetting imap_move_flag to 0 lets getUnsynchronizedMoveMessages pick the row up,
        // and move_before_folder_id remembers the source folder.
        userDb.execSQL(StringBuilderUtil.create("UPDATE ").append(MailStore.getTableName(1, toFolder.kind)).append(" SET imap_move_flag = 0").append(", folder_id = ").append(toFolder.id).append(", move_before_folder_id = ").append(fromFolder.id).append(" WHERE message_id = ").append(messageId).toString());
        // The queued entry uses the same id as old and new id, because the row keeps its
        // message_id.
        if (enqueue) {
            PendingMessageOps.enqueueWithNewIds(2, accountId, fromFolder.id, toFolder.id, messageId, messageId);
        }
        // The old and new id passed to MailStore.deleteMessageRecords are the same value for an
        // in-place move.
        MailStore.deleteMessageRecords(commonDb, userDb, accountId, mailType, fromFolder, toFolder, messageId, messageId);
        return messageId;
    }

    /**
     * Moves each pair's message from the top folder of type 2 to the top folder of type 1 and
     * reports the new ids; each pair must hold a Long id first and a Date second, or the casts
     * throw ClassCastException.
     */
    public Stats[] moveMessagesToSend(long accountId, Pair[] pairs) throws DatabaseException {
        if (pairs == null) {
            Logger.error("moveMessageToSend : No messageId");
            return null;
        }
        Stats[] statsArr = new Stats[pairs.length];
        // Both top folders must exist, otherwise null is returned before any message is touched.
        Folder fromFolder = FolderLookup.getTopFolderByType(accountId, 2);
        if (fromFolder == null) {
            return null;
        }
        Folder toFolder = FolderLookup.getTopFolderByType(accountId, 1);
        if (toFolder == null) {
            return null;
        }
        for (int i = 0; i < pairs.length; i++) {
            // The reply or forward state is updated before the move; its Stats may be null and is
            // replaced by a new one below.
            statsArr[i] = MailStore.updateReplayOrForwardState(accountId, ((Long) pairs[i].first).longValue(), 1, this.context);
            long newMessageId = moveSingleMessage(accountId, fromFolder, toFolder, ((Long) pairs[i].first).longValue(), (Date) pairs[i].second);
            // On a failed move that pair's entry is set to null and the partly filled array is
            // returned at once; later pairs are not processed.
            if (newMessageId < 0) {
                statsArr[i] = null;
                return statsArr;
            }
            if (statsArr[i] == null) {
                statsArr[i] = new Stats();
            }
            // The Stats count fields carry the account id, the target folder id and the new
            // message id.
            statsArr[i].totalCount = accountId;
            statsArr[i].unreadCount = toFolder.id;
            statsArr[i].sentCount = newMessageId;
            // A send-history record is written for each moved message under its new id.
            new PopMessageStore(this.context).recordSendHistory(accountId, newMessageId, 1);
        }
        return statsArr;
    }

    public boolean setMessageInfo(long accountId, long folderId, FolderSnapshot[] infos) throws DatabaseException {
        Folder folder = FolderLookup.getFolder(accountId, folderId);
        if (folder == null) {
            Logger.error("setMessageInfo : parameter error");
            return false;
        }
        // Stops at the first entry MailStore.setMessageInfoExec rejects and returns false without
        // undoing earlier entries here; a null array throws NullPointerException.
        for (FolderSnapshot info : infos) {
            if (!MailStore.setMessageInfoExec(this.context, accountId, 1, folder, info)) {
                Logger.error("setMessageInfo : setMessageInfoExec error");
                return false;
            }
        }
        return true;
    }

    /**
     * Rewrites one stored message from info under messageId, in info's folder.
     */
    public boolean updateMessage(long accountId, long messageId, FolderSnapshot info) {
        // The caller's snapshot is changed: its messageId is overwritten before the write.
        info.messageId = messageId;
        try {
            // The folder comes from info.folderId, so the snapshot must already name the folder
            // holding the message.
            return setMessageInfo(accountId, info.folderId, new FolderSnapshot[] { info });
        } catch (DatabaseException e) {
            throw rethrow(e);
        }
    }

    public boolean setMessageStatuses(long accountId, long folderId, Paging[] statuses) {
        // The folder must exist: a null from getFolder makes the kind access throw
        // NullPointerException.
        return MailStore.setImapMessageStatus(accountId, folderId, FolderLookup.getFolder(accountId, folderId).kind, statuses);
    }

    /**
     * Updates one message's flags inside the caller's transactions; every status field equal to -1
     * leaves its column unchanged.
     */
    public boolean setMessageStatus(long accountId, long folderId, Paging status, SQLiteDatabase commonDb, SQLiteDatabase userDb) throws DatabaseException {
        // As with setMessageStatuses, the folder must exist or reading its kind throws
        // NullPointerException.
        int kind = FolderLookup.getFolder(accountId, folderId).kind;
        try {
            String tableName = MailStore.getTableName(1, kind);
            String unifiedTableName = MailStore.getIntegrateTableName(kind);
            StringBuffer stringBuffer = new StringBuffer();
            ContentValues contentValues = new ContentValues();
            long messageId = status.messageId;
            int replayState = status.replyState;
            int forwardState = status.forwardState;
            int readState = status.readState;
            int protectionState = status.protectionState;
            int openState = status.openState;
            int favorite = status.favorite;
            // Paging fields are reused for the IMAP flags: page is written to imap_add_flag, total
            // to imap_move_flag and offset to status_synchronize_flag.
            int imapAddFlag = status.page;
            int imapMoveFlag = status.total;
            int statusSynchronizeFlag = status.offset;
            int markFlag1 = status.markFlag1;
            int markFlag2 = status.markFlag2;
            int markFlag3 = status.markFlag3;
            int secretState1 = status.secretState1;
            int secretState2 = status.secretState2;
            contentValues.clear();
            stringBuffer.setLength(0);
            stringBuffer.append("UPDATE ");
            stringBuffer.append(tableName);
            stringBuffer.append(" SET ");
            // Tracks whether a SET clause was written so the next one is prefixed with a comma.
            // For readState 1 and all else -1 the SQL is "UPDATE recv_messages_for_imap SET
            // read_state = 1 WHERE message_id = 7 AND folder_id = 3".
            boolean hasColumn = false;
            if (replayState != -1) {
                stringBuffer.append(" replay_state =  ");
                stringBuffer.append(replayState);
                hasColumn = true;
                contentValues.put("replay_state", Integer.valueOf(replayState));
            }
            if (forwardState != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" forward_state = ");
                stringBuffer.append(forwardState);
                hasColumn = true;
                contentValues.put("forward_state", Integer.valueOf(forwardState));
            }
            if (readState != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" read_state = ");
                stringBuffer.append(readState);
                hasColumn = true;
                contentValues.put("read_state", Integer.valueOf(readState));
            }
            if (protectionState != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" protection_state = ");
                stringBuffer.append(protectionState);
                hasColumn = true;
                contentValues.put("protection_state", Integer.valueOf(protectionState));
            }
            if (openState != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" open_state = ");
                stringBuffer.append(openState);
                hasColumn = true;
                contentValues.put("open_state", Integer.valueOf(openState));
            }
            if (favorite != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" favorite = ");
                stringBuffer.append(favorite);
                hasColumn = true;
                contentValues.put("favorite", Integer.valueOf(favorite));
            }
            if (imapAddFlag != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" imap_add_flag = ");
                stringBuffer.append(imapAddFlag);
                hasColumn = true;
            }
            if (imapMoveFlag != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" imap_move_flag = ");
                stringBuffer.append(imapMoveFlag);
                hasColumn = true;
            }
            if (statusSynchronizeFlag != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" status_synchronize_flag = ");
                stringBuffer.append(statusSynchronizeFlag);
                hasColumn = true;
            }
            if (markFlag1 != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" mark_flag_1 = ");
                stringBuffer.append(markFlag1);
                hasColumn = true;
                contentValues.put("mark_flag_1", Integer.valueOf(markFlag1));
            }
            if (markFlag2 != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" mark_flag_2 = ");
                stringBuffer.append(markFlag2);
                hasColumn = true;
                contentValues.put("mark_flag_2", Integer.valueOf(markFlag2));
            }
            if (markFlag3 != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" mark_flag_3 = ");
                stringBuffer.append(markFlag3);
                hasColumn = true;
                contentValues.put("mark_flag_3", Integer.valueOf(markFlag3));
            }
            if (secretState1 != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" secret_state_1 = ");
                stringBuffer.append(secretState1);
                hasColumn = true;
                contentValues.put("secret_state_1", Integer.valueOf(secretState1));
            }
            if (secretState2 != -1) {
                if (hasColumn) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(" secret_state_2 = ");
                stringBuffer.append(secretState2);
                contentValues.put("secret_state_2", Integer.valueOf(secretState2));
            }
            // The user-table row is matched by both message id and folder id.
            stringBuffer.append(" WHERE message_id = ");
            stringBuffer.append(messageId);
            stringBuffer.append(" AND folder_id = ");
            stringBuffer.append(folderId);
            userDb.execSQL(stringBuffer.toString());
            // contentValues only holds the columns the unified table mirrors; the three IMAP flag
            // columns are written to the user table alone.
            if (contentValues.size() != 0) {
                try {
                    // Any failure on the unified table is logged and ignored, so the method still
                    // returns true.
                    commonDb.update(unifiedTableName, contentValues, "account_id = ? AND message_id = ? AND folder_id = ?", new String[]{String.valueOf(accountId), String.valueOf(messageId), String.valueOf(folderId)});
                } catch (Exception e) {
                    Logger.warn("setMessageStatus : unifiedTable update nothing.");
                }
            }
            return true;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("setMessageStatus SQLException : ", e, e);
        }
    }


    /**
     * Applies one Paging state to many messages of a folder in batches, updating the user table
     * and the unified table in new immediate transactions and adjusting the folder's server unread
     * count when read_state changes.
     */
    public boolean updateMessageStatus(long accountId, long folderId, long[] uids, Paging state) throws DatabaseException {
        Folder folder = FolderLookup.getFolder(accountId, folderId);
        if (folder == null) {
            Logger.error("setMessageStatusForImap : Folder not found");
            return false;
        }
        int folderType = folder.kind;
        // An empty array opens no database and returns false at the end; a null array throws
        // NullPointerException.
        int length = uids.length;
        if (length > 0) {
            MailDatabaseHelper database = null;
            MailDatabaseHelper commondb = null;
            SQLiteDatabase common2 = null;
            SQLiteDatabase common3 = null;
            try {
                try {
                    // The common transaction is begun first; if the user database is then missing
                    // it is rolled back here before returning false.
                    commondb = MailDatabase.getCommonDatabase();
                    if (commondb == null) {
                        Logger.error("setMessageStatusForImap : common db access error");
                        return false;
                    }
                    common2 = commondb.getWritableDatabase();
                    commondb.beginImmediateTransaction(common2);
                    database = MailDatabase.getDatabase(accountId);
                    if (database == null) {
                        Logger.error("setMessageStatusForImap : user db access error");
                        try {
                            commondb.rollback(common2);
                        } catch (Exception exception) {
                            Log.v("CommonFunctionDatabase", "setMessageStatusForImap2:rollback exception");
                        }
                        return false;
                    }
                    common3 = database.getWritableDatabase();
                    database.beginImmediateTransaction(common3);
                    String table = MailStore.getTableName(1, folderType);
                    String unifiedTable = MailStore.getIntegrateTableName(folderType);
                    StringBuffer SQL = new StringBuffer();
                    ContentValues values = new ContentValues();
                    // i is the start of the current batch; the values in uids are matched against
                    // message_id, not uid.
                    int i = 0;
                    // the ids are updated in batches of 1000
                    while (i < uids.length) {
                        // Builds " message_id IN ( a, b, ... ) AND folder_id = F" from at most
                        // 1000 ids; 2500 ids give batches of 1000, 1000 and 500.
                        StringBuffer where = new StringBuffer();
                        int where_length = 0;
                        while (where_length < 1000 && uids.length > i + where_length) {
                            if (where_length == 0) {
                                where.append(" message_id IN ( ");
                            } else {
                                where.append(", ");
                            }
                            where.append(uids[i + where_length]);
                            where_length++;
                        }
                        where.append(" ) AND folder_id = ").append(folderId);
                        int r_state = state.replyState;
                        int f_state = state.forwardState;
                        int ry_state = state.readState;
                        int h_state = state.protectionState;
                        int os = state.openState;
                        int fs = state.favorite;
                        int add_flg = state.page;
                        int add_move = state.total;
                        int add_status = state.offset;
                        // From here where_length holds markFlag1; the batch loop advances with i
                        // += 1000, not with where_length.
                        where_length = state.markFlag1;
                        int mark = state.markFlag2;
                        int mark1 = state.markFlag3;
                        int mark2 = state.secretState1;
                        int mark3 = state.secretState2;
                        // Counts the folder's messages through FolderLookup.countMessagesByRead
                        // before the update, only when read_state is being set, so the change can
                        // be measured afterwards.
                        int count = ry_state != -1 ? FolderLookup.countMessagesByRead(accountId, folderId, false) : 0;
                        values.clear();
                        SQL.setLength(0);
                        SQL.append("UPDATE ").append(table).append(" SET ");
                        boolean length_flg = false;
                        if (r_state != -1) {
                            SQL.append(" replay_state =  ").append(r_state);
                            values.put("replay_state", Integer.valueOf(r_state));
                            length_flg = true;
                        }
                        if (f_state != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" forward_state = ").append(f_state);
                            values.put("forward_state", Integer.valueOf(f_state));
                            length_flg = true;
                        }
                        if (ry_state != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" read_state = ").append(ry_state);
                            values.put("read_state", Integer.valueOf(ry_state));
                            length_flg = true;
                        }
                        if (h_state != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" protection_state = ").append(h_state);
                            values.put("protection_state", Integer.valueOf(h_state));
                            length_flg = true;
                        }
                        if (os != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" open_state = ").append(os);
                            values.put("open_state", Integer.valueOf(os));
                            length_flg = true;
                        }
                        if (fs != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" favorite = ").append(fs);
                            values.put("favorite", Integer.valueOf(fs));
                            length_flg = true;
                        }
                        if (add_flg != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" imap_add_flag = ").append(add_flg);
                            length_flg = true;
                        }
                        if (add_move != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" imap_move_flag = ").append(add_move);
                            length_flg = true;
                        }
                        if (add_status != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" status_synchronize_flag = ").append(add_status);
                            length_flg = true;
                        }
                        if (where_length != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" mark_flag_1 = ").append(where_length);
                            values.put("mark_flag_1", Integer.valueOf(where_length));
                            length_flg = true;
                        }
                        if (mark != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" mark_flag_2 = ").append(mark);
                            values.put("mark_flag_2", Integer.valueOf(mark));
                            length_flg = true;
                        }
                        if (mark1 != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" mark_flag_3 = ").append(mark1);
                            values.put("mark_flag_3", Integer.valueOf(mark1));
                            length_flg = true;
                        }
                        if (mark2 != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" secret_state_1 = ").append(mark2);
                            values.put("secret_state_1", Integer.valueOf(mark2));
                            length_flg = true;
                        }
                        if (mark3 != -1) {
                            if (length_flg) {
                                SQL.append(",");
                            }
                            SQL.append(" secret_state_2 = ").append(mark3);
                            values.put("secret_state_2", Integer.valueOf(mark3));
                        }
                        // The WHERE clause reuses the batch's IN list and folder filter.
                        SQL.append(" WHERE ").append(where.toString());
                        common3.execSQL(SQL.toString());
                        int size = values.size();
                        if (size != 0) {
                            // a failure on the unified table is only logged
                            try {
                                // new_arrived_flag is reset in the unified table only when asked
                                // and only when some mirrored column changes.
                                if (state.clearNewArrived) {
                                    values.put("new_arrived_flag", Integer.valueOf(0));
                                }
                                // The unified table holds rows of all accounts, so the batch
                                // filter is prefixed with account_id.
                                String unifiedWhere = new StringBuffer().append(" account_id = ").append(accountId)
                                        .append(" AND ").append(where.toString()).toString();
                                // A negative row count rolls both transactions back and returns
                                // false; an exception from this update is only logged.
                                if (common2.update(unifiedTable, values, unifiedWhere, null) < 0) {
                                    Logger.error("setMessageStatus UPDATE ERROR");
                                    try {
                                        database.rollback(common3);
                                        commondb.rollback(common2);
                                    } catch (Exception exception22) {
                                        Log.v("CommonFunctionDatabase", "setMessageStatusForImap2:rollback exception");
                                    }
                                    return false;
                                }
                            } catch (Exception exception222) {
                                Logger.info("setMessageStatus : unifiedTable update nothing.");
                            }
                        }
                        // The unread count is taken again after each batch; for example 10 before
                        // and 7 after gives a diff of -3 passed to
                        // FolderLookup.updateServerUnreadCount.
                        if (ry_state != -1) {
                            int diff = FolderLookup.countMessagesByRead(accountId, folderId, false) - count;
                            if (diff != 0) {
                                FolderLookup.updateServerUnreadCount(common3, folderId, diff);
                            }
                        }
                        i += 1000;
                    }
                    // User database committed before common database.
                    database.commit(common3);
                    commondb.commit(common2);
                    return true;
                } catch (SQLException e) {
                    Logger.error(new StringBuilder().append("setMessageStatus SQLException : ").append(e).toString());
                    throw new DatabaseException(e);
                }
            } catch (Throwable th) {
                // Any throwable, including the DatabaseException made from an SQLException, rolls
                // both back before being rethrown; rollback failures are only logged.
                try {
                    if (database != null) {
                        database.rollback(common3);
                    }
                    if (commondb != null) {
                        commondb.rollback(common2);
                    }
                } catch (Exception exception22222) {
                    Log.v("CommonFunctionDatabase", "setMessageStatusForImap2:rollback exception");
                }
                throw th;
            }
        }
        return false;
    }


    
    /**
     * Writes reply, forward, read, protection, open, favorite and uid values from each Note into
     * the folder's table and the unified table, all in one pair of transactions committed at the
     * end.
     */
    public boolean setMessageStatus(long accountId, long folderId, Note[] mesInfo)
            throws DatabaseException {
        MailDatabaseHelper userHelper = null;
        SQLiteDatabase userDb = null;
        MailDatabaseHelper commonHelper = null;
        SQLiteDatabase commonDb = null;
        // Set once every row has been written; the transactions are then committed instead of rolled back.
        boolean updated = false;

        try {
            Folder folder = FolderLookup.getFolder(accountId, folderId);
            if (null == folder) {
                Logger.error("setMessageUid Folder Not Found ");
                return false;
            }
            // The common transaction is begun before the user helper is fetched, so an early
            // return leaves updated false and finally rolls it back.
            commonHelper = MailDatabase.getCommonDatabase();
            if (commonHelper == null) {
                Logger.error("setMessageStatus : common db access error");
                return false;
            }
            commonDb = commonHelper.getWritableDatabase();
            commonHelper.beginImmediateTransaction(commonDb);
            userHelper = MailDatabase.getDatabase(accountId);
            if (userHelper == null) {
                Logger.error("user db access error");
                return false;
            }
            userDb = userHelper.getWritableDatabase();
            userHelper.beginImmediateTransaction(userDb);
            String targetTable;
            // Unknown kinds return false; finally then rolls back both open transactions.
            switch (folder.kind) {
            case 0:
                targetTable =  "recv_messages_for_imap";
                break;
            case 4:
                targetTable = "dust_messages_for_imap";
                break;
            case 1:
                targetTable = "send_messages_for_imap";
                break;
            case 2:
                targetTable = "nosend_messages_for_imap";
                break;
            case 5:
                targetTable = "recv_messages_for_imap ";
                break;
            default:
                return false;
            }
            StringBuffer sql = new StringBuffer();
            ContentValues insert = new ContentValues();
            // A null mesInfo throws NullPointerException, which escapes without being wrapped;
            // updated stays false, so both transactions are rolled back.
            for(int i=0;i<mesInfo.length;i++){
                long messageId = mesInfo[i].messageId;
                int replay_state = mesInfo[i].replyState;
                int forward_state = mesInfo[i].forwardState;
                int read_state = mesInfo[i].readState;
                int protection_state =mesInfo[i].protectionState;
                int open_state = mesInfo[i].openState;
                int favorite = mesInfo[i].favorite; 
                String uid = mesInfo[i].uid;
                sql.setLength(0);
                insert.clear();
                // Each optional clause ends with a comma because the uid assignment is always
                // appended last, so the SET list is well formed even when every other field is -1.
                sql.append("UPDATE ").append(targetTable).append(" SET ");
                if(replay_state != -1 ) {
                    sql.append(" replay_state =  ").append(replay_state).append(",");
                    insert.put("replay_state", replay_state);
                }
                
                if(forward_state != -1) {
                    sql.append(" forward_state = ").append(forward_state).append(",");
                    insert.put("forward_state", forward_state);
                }
                if(read_state != -1){
                    sql.append(" read_state = ").append(read_state).append(",");
                    insert.put("read_state", read_state);
                }
                if(protection_state != -1) {
                    sql.append(" protection_state = ").append(protection_state).append(",");
                    insert.put("protection_state", protection_state);
                }
                if (open_state != -1) {
                    sql.append(" open_state = ").append(open_state).append(",");
                    insert.put("open_state", open_state);
                }

                if (favorite != -1) {
                    sql.append(" favorite = ").append(favorite).append(",");
                    insert.put("favorite", favorite);
                }
                
                // The per-account table keeps its current uid when the note's uid is null (see the
                // bound parameter below), and the unified table gets it only when it is non-null.
                if (null !=uid) {
                    insert.put("uid", uid);
                }

                sql.append(" uid = ").append("COALESCE(?, uid)");

                // The user-table row is matched by message_id alone.
                sql.append(" WHERE message_id = ").append(messageId);
                // The uid is bound as a parameter; with a null uid COALESCE keeps the stored
                // value.
                userDb.execSQL(sql.toString(), new Object[] {uid});
                
                try{
                    // The unified row is matched by account and message id; its failures are
                    // logged and do not stop the loop.
                    String unifiedTable = MailStore.getIntegrateTableName(folder.kind);
                    commonDb.update(unifiedTable, insert, "account_id = ? AND message_id = ?",
                        new String[]{String.valueOf(accountId), String.valueOf(messageId)});
                }catch(Exception e){
                    Logger.warn("setMessageStatus : unifiedTable update nothing.");
                }
            }
            updated = true;
        } catch (SQLException e) {
            Logger.error("setMessageUid SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (!updated) {
                if (null != userHelper){
                    userHelper.rollback(userDb);
                }
                if (null != commonHelper) {
                    commonHelper.rollback(commonDb);
                }
            }
        }
        // Commits only after the loop finished; user database first, then common.
        userHelper.commit(userDb);
        commonHelper.commit(commonDb);
        return true;
    }

    public long[] getMessageIds(final long accountId, final FolderSnapshot[] inputFolders)
            throws DatabaseException {
        try {
            // Passes kind 0, so the snapshots go into recv_messages_for_imap with the limit check
            // enabled.
            return insertMessages(accountId, inputFolders, 0, true);
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Returns the messages sharing the given message's top_messageid, newest first, as one page;
     * with mergeSent the receive and send tables are searched together.
     */
    public MessageRecord[] getThreadMessages(long accountId, long folderId, long messageId, boolean mergeSent,
            int start, int count) throws DatabaseException {
        Folder folder = FolderLookup.getFolder(accountId, folderId);
        Cursor cursor = null;
        MessageRecord[] result = null;
        if (folder == null) {
            Logger.error("getThreadMessageExec : No folder data");
        } else {
            int kind = folder.kind;
            String tableName = MailStore.getTableName(1, kind);
            // An empty table name for the folder kind is logged and gives null.
            if (tableName.isEmpty()) {
                Logger.error("getThreadMessageExec : Incorrect folderId specified");
            } else {
                try {
                    SQLiteOpenHelper mailDatabase = MailDatabase.getDatabase(accountId);
                    if (mailDatabase == null) {
                        Logger.error("user db access error");
                        return result;
                    }
                    SQLiteDatabase db = mailDatabase.getReadableDatabase();
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("SELECT * FROM ");
                    stringBuffer.append(" (");
                    if (mergeSent) {
                        // mergeSent requires MailStore.buildFolderIdClause to give a non-empty
                        // string; otherwise the method returns null.
                        String selectedFolder = MailStore.buildFolderIdClause(accountId, 1);
                        if (selectedFolder == null || selectedFolder.isEmpty()) {
                            Logger.error("getThreadMessageExec : selectedFolder err");
                            return result;
                        }
                        stringBuffer.append("SELECT");
                        stringBuffer.append(" message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
                        stringBuffer.append(" from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
                        stringBuffer.append(" subject,body_disp_outline,recv_date AS message_date,");
                        stringBuffer.append(" protection_state,read_state,replay_state,forward_state,");
                        stringBuffer.append(" size,content_type,attached_file,open_state,move_before_folder_id,");
                        stringBuffer.append(" folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
                        stringBuffer.append(",get_state,imap_del_flag,imap_del_flag_search");
                        stringBuffer.append(" ,mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2");
                        stringBuffer.append(" FROM recv_messages_for_imap");
                        stringBuffer.append(" UNION ALL ");
                        stringBuffer.append("SELECT");
                        stringBuffer.append(" message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
                        stringBuffer.append(" from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
                        stringBuffer.append(" subject,body_disp_outline,send_date AS message_date,");
                        stringBuffer.append(" protection_state,read_state,replay_state,forward_state,");
                        stringBuffer.append(" size,content_type,attached_file,open_state,move_before_folder_id,");
                        stringBuffer.append(" folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
                        stringBuffer.append(",get_state,imap_del_flag,imap_del_flag_search");
                        stringBuffer.append(" ,mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2");
                        stringBuffer.append(" FROM send_messages_for_imap");
                    } else {
                        // Without merging, the folder kind's own date column is renamed
                        // message_date so the outer ORDER BY works for every kind.
                        String dateColumn = MailStore.getDateColumn(kind);
                        if (dateColumn.isEmpty()) {
                            Logger.error("getThreadMessageExec : dateColumn err");
                            return result;
                        }
                        String dateSelection = dateColumn + " AS message_date";
                        stringBuffer.append(" SELECT");
                        stringBuffer.append(" message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
                        stringBuffer.append(" from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
                        stringBuffer.append(" subject,body_disp_outline,");
                        stringBuffer.append(dateSelection);
                        stringBuffer.append(",protection_state,read_state,replay_state,forward_state,");
                        stringBuffer.append(" size,content_type,attached_file,open_state,move_before_folder_id,");
                        stringBuffer.append(" folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
                        stringBuffer.append(",get_state,imap_del_flag,imap_del_flag_search");
                        stringBuffer.append(" ,mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2");
                        stringBuffer.append(" FROM ");
                        stringBuffer.append(tableName);
                    }
                    stringBuffer.append(" )");
                    stringBuffer.append("WHERE");
                    // The thread key is read from the folder's own table by message_id; the outer
                    // filter has no folder condition, so thread members from any folder in the
                    // selected tables are returned.
                    stringBuffer.append(" top_messageid = (SELECT top_messageid FROM ");
                    stringBuffer.append(tableName).append("  WHERE message_id=").append(messageId).append("  ) ");
                    stringBuffer.append(" AND imap_del_flag == 0 AND imap_del_flag_search = 0 ");
                    stringBuffer.append(" ORDER BY message_date DESC");
                    // OFFSET start - 1 makes start a 1-based position within the thread.
                    stringBuffer.append(" LIMIT ").append(count);
                    stringBuffer.append(" OFFSET ").append(start - 1);
                    cursor = db.rawQuery(stringBuffer.toString(), (String[]) null);
                    result = MailStore.readMessageInfos(db,
                            (SQLiteDatabase) null, cursor, accountId, 99, folderId, 1);
                } catch (SQLException e) {
                    Logger.error("getThreadMessageExec : SQLException -->" + e);
                    throw new DatabaseException(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns one summary per thread top message, built from the top ids
     * MailStore.getTopMessageIds pages out; null when the user database, the top ids or any
     * summary is missing.
     */
    public MailRef[] getMessageSummaries(long accountId, int folderId, int offset,
            int gropCount, boolean sentItem) throws DatabaseException {
        SQLiteDatabase db = null;
        SQLiteOpenHelper databaseHelper = null;
        MailRef mailRef = null;

        // Message source 1 and folder -1 are passed unchanged to both MailStore helpers.
        int messageSource = 1;
        MailRef[] result = null;

        // ユーザDBを取得する
        databaseHelper = MailDatabase.getDatabase(accountId);
        if (databaseHelper == null) {
            Logger.error("user db access error");
            return result;
        }
        db = databaseHelper.getReadableDatabase();

        // 最上位メッセージの取得
        String[] topMessageIds = MailStore.getTopMessageIds(db, accountId, messageSource, folderId,
                -1L, offset, gropCount, sentItem);
        if(topMessageIds==null) {
            return result ;
        }

        result = new MailRef[topMessageIds.length];

        int cnt = 0;
        for (String topMessageId : topMessageIds) {

            // サマリを取得する
            mailRef = MailStore.getThreadTopMessage(db, accountId, messageSource, folderId, -1L,
                    topMessageId);
            // One missing summary discards all the others and returns null.
            if(mailRef==null) {
                return null ;
            }
            result[cnt++] = mailRef;
        }
        return result;
    }



    /**
     * Searches one folder of the user table chosen by messageKind, with optional filter and sort
     * fragments from MailStore.buildSearchSortClauses, and returns one page of records.
     */
    public MessageRecord[] queryMessages(long lAccountId, long lFolderId, int startCount, int searchNum, int sortType, DisplayCondition[] list, int messageKind) throws DatabaseException {
        String[] values;
        StringBuffer folder_orderby;
        String str_messages;
        String orderby_date_column;
        String conditionString;

        str_messages = "recv_messages_for_imap";
        orderby_date_column = "recv_date";

        switch (messageKind) {
            case 0:
                str_messages = "recv_messages_for_imap";
                orderby_date_column = "recv_date";
                break;

            case 1:
                str_messages = "send_messages_for_imap";
                orderby_date_column = "send_date";
                break;

            case 2:
                str_messages = "nosend_messages_for_imap";
                orderby_date_column = "send_date";
                break;

            case 4:
                str_messages =  "dust_messages_for_imap";
                // For kind 4 this text holds two column names; as a column entry it becomes two
                // selected columns once query joins the column list.
                orderby_date_column = "message_date, message_type";
                break;

            case 5:
                str_messages =  "recv_messages_for_imap";
                orderby_date_column = "recv_date";
                break;

            default:
                Logger.error("getMessageConditionList : please check messageKind");
                return null;
        }

        // sortClauses[0] is an extra WHERE fragment, [1] its comma-joined bind values and [2] an
        // ORDER BY; a null array returns null.
        String[] sortClauses = MailStore.buildSearchSortClauses(messageKind, sortType, list);
        if (sortClauses == null) {
            return null;
        }

        MessageRecord[] result = null;

        Cursor meil_message_list_cursor = null;
        try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(lAccountId);
            if (helper == null) {
                Logger.error("getMessageConditionList : user db access error");
                return null;
            }
            SQLiteDatabase resolver = helper.getReadableDatabase();
            Cursor cursor;
            String[] columns = new String[]{
                    "message_id",
                    "from_address",
                    "to_address",
                    "cc_address",
                    "bcc_address",
                    "replyto_address",
                    "from_address_view",
                    "to_address_view",
                    "cc_address_view",
                    "bcc_address_view",
                    "replyto_address_view",
                    "subject",
                    "body_disp_outline",
                    orderby_date_column,
                    "protection_state",
                    "read_state",
                    "replay_state",
                    "forward_state",
                    "attached_file",
                    "open_state",
                    "uid",
                    "favorite",
                    "messageid",
                    "reference",
                    "get_state",
                    "content_type"};
            StringBuilder selection = new StringBuilder();
            String myFolderId;

            // When either the filter fragment or its values is missing, only the folder and the
            // two deletion filters apply.
            if (sortClauses[0] == null || sortClauses[1] == null) {
                myFolderId = Long.toString(lFolderId);

                String del_select = "imap_del_flag";
                String del_search = "imap_del_flag_search";
                selection.append("folder_id").append(" = ");
                selection.append("?");

                //delete_flag=0
                selection.append(" AND ").append(del_select).append(" = ");
                selection.append("?");

                selection.append(" AND ").append(del_search).append(" = ");
                selection.append(0);

                selection.append(" ");

                // Binds the folder id and the 0 compared with imap_del_flag.
                values = new String[2];
                values[0] = myFolderId;
                values[1] = String.valueOf(0);
            } else {

                String del_select = "imap_del_flag";
                String del_search = "imap_del_flag_search";
                selection.append("folder_id").append(" = ");
                selection.append("?");

                //delete_flag=0
                selection.append(" AND ").append(del_select).append(" = ");
                selection.append("?");

                selection.append(" AND ").append(del_search).append(" = ");
                selection.append(0);

                // This trailing AND needs a non-empty sortClauses[0] to form valid SQL.
                selection.append(" AND ");

                selection.append(sortClauses[0]);

                // Each comma-separated piece of sortClauses[1] binds, in order, to one "?" inside sortClauses[0].
                // The piece count must match that fragment's placeholders.
                String[] conditionList = sortClauses[1].split(",");
                values = new String[2 + conditionList.length];

                values[0] = String.valueOf(lFolderId);
                values[1] = String.valueOf(0);
                for (int i = 2; i < values.length; i++) {
                    values[i] = conditionList[i-2];
                }
            }

            // The LIMIT text is "offset,count": startCount 1 and searchNum 50 give "0,50".
            StringBuffer strLimit = new StringBuffer();
            strLimit.append(startCount - 1);
            strLimit.append(",");
            strLimit.append(searchNum);

            folder_orderby = new StringBuffer();
            // A null sort fragment falls back to message_date descending.
            if (sortClauses[2] != null) {
                conditionString = sortClauses[2];
            } else {
                conditionString = "message_date DESC";
            }
            folder_orderby.append(conditionString);

            cursor = resolver.query(
                    str_messages,
                    columns,
                    selection.toString(),
                    values,
                    null,
                    null,
                    folder_orderby.toString(),
                    strLimit.toString());

            meil_message_list_cursor = cursor;

            // Conversion of each row is left to MailStore.readMessageInfos with the caller's kind
            // and folder id.
            result = MailStore.readMessageInfos(resolver, null, meil_message_list_cursor, lAccountId, messageKind, lFolderId, 1);

        } catch (SQLException e) {
            Logger.error("getMessageConditionList : SQLException -->" + e);
            throw new DatabaseException(e);
        } finally {
            if (meil_message_list_cursor != null) {
                meil_message_list_cursor.close();
            }
        }

        return result;
    }

    /**
     * Turns each row of a caller-supplied SELECT * query into a Sync summary, reading the
     * account's name and address once when the folder kind is 1 or 2.
     */
    private Sync[] queryMessageSummaries(SQLiteDatabase contentResolver,
                                              SQLiteDatabase accountResolver,
                                              String query,
                                              long lAccountId, long lFolderId, int messageKind) {
        Cursor cursor = null;
        Cursor sub_account_cursor = null;
        int dbMessageType;
        int messageType;

        // Maps the folder kind to the message type stored in each summary: 0 and 4 give 0, 1 gives
        // 1, 2 gives 2, 5 gives 4; any other kind returns null. For kind 4 the type is read per
        // row instead.
        switch (messageKind) {
            case 0:
                dbMessageType  = 0;
                break;

            case 1:
                dbMessageType  = 1;
                break;

            case 2:
                dbMessageType  = 2;
                break;

            case 4:
                dbMessageType  = 0;
                break;

            case 5:
                dbMessageType  = 4;
                break;

            default:
                return null;
        }

        try {
            cursor = contentResolver.rawQuery(query, null);

            // No rows gives null, not an empty array.
            if (cursor.moveToFirst() == false) {
                return null;
            }

            Sync[] imapMessages = new Sync[cursor.getCount()];
            int i = 0;
            Sync imap_message;

            // Sized by the cursor's column count; kind 4 fills slots up to index 29, so the query
            // must return at least 30 columns, which SELECT * on these tables is relied on to do.
            int[] columnIndex = new int[cursor.getColumnCount()];
            columnIndex[0] = cursor.getColumnIndex("message_id");
            columnIndex[1] = cursor.getColumnIndex("body_disp_outline");
            columnIndex[2] = cursor.getColumnIndex("uid");
            columnIndex[3] = cursor.getColumnIndex("protection_state");
            columnIndex[4] = cursor.getColumnIndex("read_state");
            columnIndex[5] = cursor.getColumnIndex("replay_state");
            columnIndex[6] = cursor.getColumnIndex("forward_state");
            columnIndex[7] = cursor.getColumnIndex("attached_file");
            columnIndex[8] = cursor.getColumnIndex("open_state");
            columnIndex[9] = cursor.getColumnIndex("favorite");
            columnIndex[10] = cursor.getColumnIndex("to_address");
            columnIndex[11] = cursor.getColumnIndex("to_address_view");
            columnIndex[12] = cursor.getColumnIndex("cc_address");
            columnIndex[13] = cursor.getColumnIndex("cc_address_view");
            columnIndex[14] = cursor.getColumnIndex("replyto_address");
            columnIndex[15] = cursor.getColumnIndex("replyto_address_view");
            columnIndex[16] = cursor.getColumnIndex("subject");
            columnIndex[17] = cursor.getColumnIndex("imap_del_flag");
            columnIndex[18] = cursor.getColumnIndex("imap_move_flag");
            columnIndex[19] = cursor.getColumnIndex("imap_add_flag");
            columnIndex[20] = cursor.getColumnIndex("get_state");
            columnIndex[21] = cursor.getColumnIndex("move_before_folder_id");
            columnIndex[22] = cursor.getColumnIndex("messageid");
            columnIndex[23] = cursor.getColumnIndex("reference");
            // content_type is read on every row; size is optional, and a -1 index means it is
            // skipped.
            int contentTypeColumn = cursor.getColumnIndex("content_type");
            int sizeColumn = cursor.getColumnIndex("size");

            // Slots 24 to 26 hold the date and the two sender columns: kinds 0 and 5 use recv_date
            // and the from columns, 1 and 2 use send_date and the bcc columns, and 4 keeps both
            // from and bcc indexes so each row can pick.
            if (messageKind == 0 || messageKind == 5){
                columnIndex[24] = cursor.getColumnIndex("recv_date");
                columnIndex[25] = cursor.getColumnIndex("from_address");
                columnIndex[26] = cursor.getColumnIndex("from_address_view");
            } else if (messageKind == 1 || messageKind == 2) {
                columnIndex[24] = cursor.getColumnIndex("send_date");
                columnIndex[25] = cursor.getColumnIndex("bcc_address");
                columnIndex[26] = cursor.getColumnIndex("bcc_address_view");
            } else if (messageKind == 4) {
                columnIndex[24] = cursor.getColumnIndex("message_date");
                columnIndex[25] = cursor.getColumnIndex("from_address");
                columnIndex[26] = cursor.getColumnIndex("from_address_view");
                columnIndex[27] = cursor.getColumnIndex("bcc_address");
                columnIndex[28] = cursor.getColumnIndex("bcc_address_view");
                columnIndex[29] = cursor.getColumnIndex("message_type");
            }

            String accountName = null;
            String accountAddr = null;
            // The account row is read once per call, not per row, and only for kinds 1 and 2.
            if(dbMessageType == 1
                    || dbMessageType == 2) {
                final String sub_account_query = new StringBuffer()
                        .append("SELECT " + "user_name,mail_address")
                        .append(" FROM " + "accounts").append(" WHERE " + "account_id" + " = " + lAccountId)
                        .toString();

                sub_account_cursor = accountResolver.rawQuery(sub_account_query, null);

                if (sub_account_cursor != null) {
                    if (sub_account_cursor.moveToFirst() == true) {
                        accountName = sub_account_cursor.getString(0);
                        accountAddr = sub_account_cursor.getString(1);
                    }

                    sub_account_cursor.close();
                    sub_account_cursor = null;
                }
            }

            // The from indexes are saved so a dust row can restore them after a previous sent row
            // swapped in the bcc indexes.
            int fromColumn = columnIndex[25];
            int fromViewColumn = columnIndex[26];

            do{
                imap_message = new Sync();

                imap_message.messageId = cursor.getLong(columnIndex[0]);
                imap_message.bodyOutline = cursor.getString(columnIndex[1]);
                imap_message.uid = cursor.getString(columnIndex[2]);

                if (messageKind == 4)
                {
                    messageType = cursor.getInt(columnIndex[29]);

                    // Sent messages in the dust folder show their bcc columns, others their from columns
                    if ((messageType == 1) || (messageType == 2))
                    {
                        columnIndex[25] = columnIndex[27];
                        columnIndex[26] = columnIndex[28];
                    } else {
                        columnIndex[25] = fromColumn;
                        columnIndex[26] = fromViewColumn;
                    }
                } else {
                    messageType = dbMessageType;
                }

                // Set message kind(including those in dust)
                imap_message.messageType = messageType;

                // syncStatus is always 0 here.
                imap_message.syncStatus = 0;

                imap_message.contentType = cursor.getInt(contentTypeColumn);

                // Dates are stored as epoch milliseconds.
                long sent = cursor.getLong(columnIndex[24]);
                imap_message.date = new Date(sent);
                imap_message.protectionState = MailStore.isSendFolder(cursor.getInt(columnIndex[3]));
                imap_message.readState = MailStore.isSendFolder(cursor.getInt(columnIndex[4]));
                imap_message.replyState = MailStore.isSendFolder(cursor.getInt(columnIndex[5]));
                imap_message.forwardState = MailStore.isSendFolder(cursor.getInt(columnIndex[6]));
                imap_message.attachedFile = MailStore.isSendFolder(cursor.getInt(columnIndex[7]));
                cursor.getInt(columnIndex[19]);
                imap_message.getState = cursor.getInt(columnIndex[20]);
                imap_message.beforeFolderId = cursor.getLong(columnIndex[21]);

                // Open state is only kept for types 0 and 4; other types report false.
                if(messageType == 0 || messageType == 4) {
                    imap_message.openState = MailStore.isSendFolder(cursor.getInt(columnIndex[8]));
                } else {
                    imap_message.openState = false;
                }

                imap_message.favorite = MailStore.isSendFolder(cursor.getInt(columnIndex[9]));
                cursor.getInt(columnIndex[17]);
                cursor.getInt(columnIndex[18]);
                cursor.getInt(columnIndex[19]);
                imap_message.getState = cursor.getInt(columnIndex[20]);
                imap_message.beforeFolderId = cursor.getLong(columnIndex[21]);

                Item item = new Item();
                item.type = 1;

                String address;
                // Types 0 and 4 take the sender from the row's from columns, skipping an empty
                // address; others use the account name and address read above.
                if (messageType == 0 || messageType == 4) {
                    address = cursor.getString(columnIndex[25]);
                    if (address != null && !address.isEmpty()) {
                        item.extra = MailStore.stripAngleBrackets(address);
                        item.value = MailStore.orEmpty(cursor.getString(columnIndex[26]));

                        if (item.extra != null) {
                            item.title = ContactLookupCache.getContactNameByEmail(item.extra);
                        } else {
                            item.title = "";
                        }
                    }
                } else {
                    item.extra = accountAddr;
                    item.value = MailStore.orEmpty(accountName);
                    if (item.extra != null) {
                        item.title = ContactLookupCache.getContactNameByEmail(item.extra);
                    } else {
                        item.title = "";
                    }
                }

                imap_message.from = item;

                String[] toAddress = {cursor.getString(columnIndex[10]), cursor.getString(columnIndex[11])};
                String[] ccAddress = {cursor.getString(columnIndex[12]), cursor.getString(columnIndex[13])};
                String[] bccAddress = null;

                // Only types 1 and 2 pass bcc addresses, read through the swapped slots 25 and 26;
                // other types pass null.
                if (messageType == 1 || messageType == 2) {
                    bccAddress = new String[]{cursor.getString(columnIndex[25]), cursor.getString(columnIndex[26])};
                }

                imap_message.recipients = MailStore.parseAddressBundles(toAddress, ccAddress, bccAddress);
                imap_message.replyTo = MailStore.buildRecipients(new String[]{cursor.getString(columnIndex[14]), cursor.getString(columnIndex[15])});
                String subjectText = cursor.getString(columnIndex[16]);
                SubjectData subject = new SubjectData();
                subject.text = subjectText;
                subject.convertedText = MailStore.convertText(subjectText);
                imap_message.subject = subject;

                imap_message.folderId = lFolderId;
                // Every summary gets the caller's folder id and an mtsId of -1.
                imap_message.mtsId = -1L;

                if(sizeColumn >= 0) {
                    imap_message.size = cursor.getInt(sizeColumn);
                }

                imap_message.messageIdHeader = cursor.getString(columnIndex[22]);
                imap_message.references = cursor.getString(columnIndex[23]);

                imapMessages[i] = imap_message;
                i++;
            }
            while (cursor.moveToNext());

             return imapMessages;
        } catch (SQLException e) {
            Logger.error("getConditionMessageList SQLException : " + e);
            // The unchecked SQLException is logged and rethrown for the public caller to wrap.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sub_account_cursor != null) {
                sub_account_cursor.close();
            }
        }
    }


    /**
     * Inserts each snapshot as a new row in the table for folderKind, plus body files,
     * attachments, a unified-table row and a sender-history entry, in three transactions that are
     * all committed or all rolled back.
     */
    private long[] addMessages(long accountId, FolderSnapshot[] messages, int folderKind, boolean isLimited, boolean isSpamSend) throws DatabaseException {
        // One new message id per input, in input order; the filename arrays record body files
        // written so far for cleanup on failure.
        long[] result = new long[messages.length];
        String[] bodyFilename = new String[messages.length];
        String[] bodyDispFilename = new String[messages.length];
        MailDatabaseHelper commonOpenHelper = null;
        MailDatabaseHelper optionOpenHelper = null;
        MailDatabaseHelper userOpenHelper = null;
        SQLiteDatabase commonDB = null;
        SQLiteDatabase optionDB = null;
        SQLiteDatabase userDB = null;
        boolean completed = false;
        try {
            // Transactions begin in order common, option, user, each as soon as its database is
            // opened; an early return after any begin leaves completed false and finally rolls
            // back those already begun.
            commonOpenHelper = MailDatabase.getCommonDatabase();
            if (commonOpenHelper == null) {
                Logger.error("common db access error");
                return null;
            }
            commonDB = commonOpenHelper.getWritableDatabase();
            commonOpenHelper.beginImmediateTransaction(commonDB);
            optionOpenHelper = MailDatabase.getOptionDatabase();
            if (optionOpenHelper == null) {
                Logger.error("setMessages : option db access error");
                return null;
            }
            optionDB = optionOpenHelper.getWritableDatabase();
            optionOpenHelper.beginImmediateTransaction(optionDB);
            userOpenHelper = MailDatabase.getDatabase(accountId);
            if (userOpenHelper == null) {
                Logger.error("setMessages : user db access error");
                return null;
            }
            userDB = userOpenHelper.getWritableDatabase();
            userOpenHelper.beginImmediateTransaction(userDB);
            String recvMessageTable = "recv_messages_for_imap";
            String recvFileTable = "attached_files_for_imap";
            // Kinds 1, 2 and 4 switch the message table, and only kind 4 also switches the
            // attachment table; any kind other than 0 to 5 except 3 returns null.
            if (folderKind == 1) {
                recvMessageTable = "send_messages_for_imap";
            } else if (folderKind == 2) {
                recvMessageTable = "nosend_messages_for_imap";
            } else if (folderKind == 4) {
                recvMessageTable = "dust_messages_for_imap";
                recvFileTable = "dust_attached_files_for_imap";
            } else if (folderKind != 0 && folderKind != 5) {
                Logger.error("addMessage : folderKind error");
                return null;
            }
            PopMessageStore history = new PopMessageStore(this.context);
            for (int i = 0; i < messages.length; i++) {
                FolderSnapshot message = messages[i];
                // The limit check runs before every message with the whole batch size, and is
                // skipped for search-sourced messages.
                if (!isSpamSend && !MailStore.updateMessageStatus(this.context, commonDB, userDB, accountId, 1, folderKind, messages.length, isLimited)) {
                    Logger.error("addMessage : limitcheck error");
                    return null;
                }
                long folderId = message.folder.id;
                Folder folder = message.folder;
                // MailStore.toMessageValues builds the base row; the thread, uid and IMAP columns
                // are added below.
                ContentValues values = MailStore.toMessageValues(this.context, message, folderId, folderKind);
                String messageId = message.messageIdHeader;
                String reference = message.references;
                String topMessageId;
                int threadLevel;
                // With references, the top message id is the text up to and including the first
                // '>' and the level is one more than the number of '@' found after position 0. For
                // "<a@x> <b@y>" the top id is "<a@x>" and the level 3; text without '>' gives an
                // empty top id.
                if (reference != null && !reference.isEmpty()) {
                    topMessageId = reference.substring(0, reference.indexOf(">") + 1);
                    int addressCount = 0;
                    for (int find = 0; (find = reference.indexOf("@", find)) > 0; find++) {
                        addressCount++;
                    }
                    threadLevel = addressCount + 1;
                } else {
                    topMessageId = messageId;
                    threadLevel = 1;
                }
                // The snapshot's beforeFolderId, messageIdHeader, references, uid and getState are
                // copied into the row unchanged.
                values.put("move_before_folder_id", Long.valueOf(message.beforeFolderId));
                values.put("messageid", messageId);
                values.put("reference", reference);
                values.put("top_messageid", topMessageId);
                values.put("thread_level", Integer.valueOf(threadLevel));
                values.put("uid", message.uid);
                values.put("get_state", Integer.valueOf(message.getState));
                // message.date must be set; its milliseconds feed the unified row and the history
                // entry.
                long messageDate = message.date.getTime();
                values.put("thread_data", "");
                // New rows start with all three IMAP flags at 0.
                values.put("imap_del_flag", Integer.valueOf(0));
                values.put("imap_move_flag", Integer.valueOf(0));
                values.put("imap_add_flag", Integer.valueOf(0));
                // Search-sourced rows get imap_del_flag_search = 1, which keeps them out of the
                // folder lists that filter on that flag.
                if (isSpamSend) {
                    values.put("imap_del_flag_search", Integer.valueOf(1));
                } else {
                    values.put("imap_del_flag_search", Integer.valueOf(0));
                }
                // Only kind 2 rows store the origin account, folder, message and make kind.
                if (folderKind == 2) {
                    values.put("org_account_id", Long.valueOf(message.orgAccountId));
                    values.put("org_folder_id", Long.valueOf(message.orgFolderId));
                    values.put("org_message_id", Long.valueOf(message.orgMessageId));
                    values.put("org_make_kind", Integer.valueOf(message.orgMakeKind));
                }
                // insertOrThrow throws SQLException on failure, which is wrapped below and
                // triggers the rollback.
                long id = userDB.insertOrThrow(recvMessageTable, null, values);
                if (id == -1) {
                    Logger.error("addMessage : message insert error");
                    return null;
                }
                result[i] = id;
                // When toMessageValues set body_disp_flag to 1 the display body (detail.address)
                // is written to a file and its name stored in the row; the name is remembered so a
                // later failure deletes the file.
                if (values.getAsInteger("body_disp_flag").intValue() == 1) {
                    bodyDispFilename[i] = MailStore.createBodyDisplayFile(accountId, id, recvMessageTable, message.detail.address);
                    if (bodyDispFilename[i] == null) {
                        Logger.error("setMessage : Failure create body_disp_files");
                        return null;
                    }
                    ContentValues dispValues = new ContentValues();
                    dispValues.put("body_disp_filename", bodyDispFilename[i]);
                    if (userDB.update(recvMessageTable, dispValues, "message_id = ?", new String[]{String.valueOf(id)}) < 0) {
                        Logger.error("setMessage : Failure to update " + bodyDispFilename[i]);
                        return null;
                    }
                }
                // Same for the plain body: body_flag 1 writes detail.name to a file and stores
                // body_filename.
                if (values.getAsInteger("body_flag").intValue() == 1) {
                    bodyFilename[i] = MailStore.createBodyFile(accountId, id, recvMessageTable, message.detail.name);
                    if (bodyFilename[i] == null) {
                        Logger.error("setMessage : Failure create body_files");
                        return null;
                    }
                    ContentValues values2 = new ContentValues();
                    values2.put("body_filename", bodyFilename[i]);
                    if (userDB.update(recvMessageTable, values2, "message_id = ?", new String[]{String.valueOf(id)}) < 0) {
                        Logger.error("setMessage : Failure to update " + bodyFilename[i]);
                        return null;
                    }
                }
                // The unified row repeats most user-row columns, keyed by account_id and the new
                // message_id with protocol 1; before_folder_id holds the row's
                // move_before_folder_id.
                ContentValues values3 = new ContentValues();
                values3.put("account_id", Long.valueOf(accountId));
                values3.put("message_id", Long.valueOf(id));
                values3.put("protocol", Integer.valueOf(1));
                values3.put("to_address", values.getAsString("to_address"));
                values3.put("cc_address", values.getAsString("cc_address"));
                values3.put("replyto_address", values.getAsString("replyto_address"));
                values3.put("to_address_view", values.getAsString("to_address_view"));
                values3.put("cc_address_view", values.getAsString("cc_address_view"));
                values3.put("replyto_address_view", values.getAsString("replyto_address_view"));
                // The subject is taken from the snapshot rather than from the converted row
                // values.
                values3.put("subject", message.subject.text);
                values3.put("body_disp_outline", message.bodyOutline);
                values3.put("message_date", Long.valueOf(messageDate));
                values3.put("protection_state", Integer.valueOf(MailStore.booleanToInt(message.protectionState)));
                values3.put("read_state", Integer.valueOf(MailStore.booleanToInt(message.readState)));
                values3.put("replay_state", Integer.valueOf(MailStore.booleanToInt(message.replyState)));
                values3.put("forward_state", Integer.valueOf(MailStore.booleanToInt(message.forwardState)));
                values3.put("size", Integer.valueOf(message.size));
                values3.put("attached_file", Integer.valueOf(MailStore.booleanToInt(message.attachedFile)));
                values3.put("open_state", Integer.valueOf(MailStore.booleanToInt(message.openState)));
                values3.put("top_messageid", values.getAsString("top_messageid"));
                values3.put("thread_data", "");
                values3.put("thread_level", values.getAsInteger("thread_level"));
                values3.put("messageid", values.getAsString("messageid"));
                values3.put("reference", reference);
                values3.put("uid", message.uid);
                values3.put("favorite", Integer.valueOf(MailStore.booleanToInt(message.favorite)));
                values3.put("content_type", values.getAsInteger("content_type"));
                values3.put("folder_id", values.getAsLong("folder_id"));
                values3.put("get_state", values.getAsInteger("get_state"));
                // The folder's allMessages flag is stored as 1 or 0.
                values3.put("all_messages_flag", Integer.valueOf(folder.allMessages ? 1 : 0));
                values3.put("before_folder_id", values.getAsLong("move_before_folder_id"));
                values3.put("from_address", values.getAsString("from_address"));
                values3.put("from_address_view", values.getAsString("from_address_view"));
                values3.put("bcc_address", values.getAsString("bcc_address"));
                values3.put("bcc_address_view", values.getAsString("bcc_address_view"));
                values3.put("message_type", values.getAsInteger("message_type"));
                values3.put("normal_attached_file", Integer.valueOf(MailStore.booleanToInt(message.normalAttachedFile)));
                values3.put("mark_flag_1", values.getAsInteger("mark_flag_1"));
                values3.put("mark_flag_2", values.getAsInteger("mark_flag_2"));
                values3.put("mark_flag_3", values.getAsInteger("mark_flag_3"));
                values3.put("secret_state_1", values.getAsInteger("secret_state_1"));
                values3.put("secret_state_2", values.getAsInteger("secret_state_2"));
                // new_arrived_flag is only written for kind 0.
                if (folderKind == 0) {
                    values3.put("new_arrived_flag", Integer.valueOf(MailStore.booleanToInt(message.newArrived)));
                }
                // search_body is the display body converted to plain text with CR and LF removed,
                // or the outline when that text is empty.
                if (messages[i].detail != null) {
                    String text = HtmlConvert.convertSimple(values.getAsString("body_disp")).replaceAll("\r", "").replaceAll("\n", "");
                    if (text == null || text.isEmpty()) {
                        values3.put("search_body", values.getAsString("body_disp_outline"));
                    } else {
                        values3.put("search_body", text);
                    }
                }
                Log.i("CoreForIT", "addMessage : integrate insert table : " + MailStore.getIntegrateTableName(folderKind));
                // Search-sourced messages get no unified row.
                if (!isSpamSend) {
                    Logger.debug("addMessage : integrate insert table : " + MailStore.getIntegrateTableName(folderKind));
                    if (commonDB.insertOrThrow(MailStore.getIntegrateTableName(folderKind), null, values3) == -1) {
                        Logger.error("addMessage : integrate insert error");
                        return null;
                    }
                }
                // History is added only for kind 0, non-search rows of message type 0 with a
                // non-empty from_address, and goes into the option database.
                if (!isSpamSend && folderKind == 0 && values.getAsString("from_address") != null
                        && !values.getAsString("from_address").isEmpty() && message.messageType == 0) {
                    if (!history.addHistoryEntry(optionDB, accountId, message.messageType, values.getAsString("from_address"), messageDate, values.getAsString("from_address_view"))) {
                        Logger.error("setMessage : Failure to setHistory");
                        return null;
                    }
                }
                // Attachments are written only when the snapshot is flagged as having them and its
                // children array is not null.
                if (message.attachedFile) {
                    AttachmentRecord[] attachedFiles = message.children;
                    if (attachedFiles != null) {
                        for (int k = 0; k < attachedFiles.length; k++) {
                            // Each attachment is linked to the new row before it is converted.
                            // This changes the caller's MailItem objects.
                            attachedFiles[k].messageId = id;
                            ContentValues attachedValues = MailStore.toAttachedFileValues(1, attachedFiles[k]);
                            // Dust attachments keep the message's own type; others get the box
                            // type of the folder kind.
                            if (folderKind == 4) {
                                attachedValues.put("message_type", Integer.valueOf(message.messageType));
                            } else {
                                attachedValues.put("message_type", Integer.valueOf(MailStore.toBoxType(folderKind)));
                            }
                            if (userDB.insertOrThrow(recvFileTable, null, attachedValues) == -1) {
                                Logger.error("addMessage : attachedFile insert error");
                                return null;
                            }
                        }
                    }
                }
            }
            completed = true;
        } catch (SQLException e) {
            Logger.error("addMessage : SQLException -->" + e);
            throw new DatabaseException(e);
        } finally {
            // Unless every message was stored, undo the open transactions and drop the body files written so far
            if (!completed) {
                // Files are deleted only after the three rollbacks; a null entry means no file was
                // written for that message.
                if (commonOpenHelper != null) {
                    commonOpenHelper.rollback(commonDB);
                }
                if (optionOpenHelper != null) {
                    optionOpenHelper.rollback(optionDB);
                }
                if (userOpenHelper != null) {
                    userOpenHelper.rollback(userDB);
                }
                for (String dispFilename : bodyDispFilename) {
                    if (dispFilename != null) {
                        new File(dispFilename).delete();
                    }
                }
                for (String filename : bodyFilename) {
                    if (filename != null) {
                        new File(filename).delete();
                    }
                }
            }
        }
        // Commit order is common, option, user; reached only when completed is true.
        commonOpenHelper.commit(commonDB);
        optionOpenHelper.commit(optionDB);
        userOpenHelper.commit(userDB);
        return result;
    }



	/**
	* 指定日付を条件にメッセージを削除する。
	* @param context コンテキスト
	* @param accountId アカウントID
	* @param date 基準日付
	* @param flag 削除処理に渡すフラグ
	* @return 処理結果<br>true:成功、false:失敗
	* @throws DatabaseException DBアクセスエラー
	*/
	public boolean deleteMessageByDate(Context context, long accountId, Date date, boolean flag) throws DatabaseException{
		// ret becomes true only after both commits, so the finally block rolls back whenever
		// either commit was not reached.
		boolean ret = false;
		MailDatabaseHelper userHelper = null;
		SQLiteDatabase userDb = null;
		MailDatabaseHelper commonHelper = null;
		SQLiteDatabase commonDb = null;
		try {
			//ユーザーデータベースオープン
			userHelper = MailDatabase.getDatabase(accountId);
			if( userHelper == null ){
				Logger.error("deleteMessageByDate : user db access error");
				return false;
			}
			userDb = userHelper.getWritableDatabase();
			//共通データベースオープン
			commonHelper = MailDatabase.getCommonDatabase();
			if( commonHelper == null ){
				Logger.error("deleteMessageByDate: common db access error");
				return false;
			}
			commonDb = commonHelper.getWritableDatabase();
			// The user helper is fetched first, but the common transaction is begun before the
			// user one.
			commonHelper.beginImmediateTransaction(commonDb);
			userHelper.beginImmediateTransaction(userDb);
			// Always works on dust_messages_for_imap; the date and flag are passed to
			// MailStore.deleteMessagesByDate unchanged.
			MailStore.deleteMessagesByDate(context, commonDb, userDb, accountId, "dust_messages_for_imap", true, date, flag);
			// Common committed before user.
			commonHelper.commit(commonDb);
			userHelper.commit(userDb);
			ret = true;
		}catch(DatabaseException de){
			// Only DatabaseException is caught and rethrown; an unchecked SQLException also
			// escapes, and in both cases finally rolls back.
			Logger.error("deleteMessageByDate : " + de);
			throw de;
		} finally {
			//成功しなかった場合はロールバック
			if( !ret ){
				if( userHelper != null )userHelper.rollback(userDb);
				if( commonHelper != null )commonHelper.rollback(commonDb);
			}
		}
		return ret;
	}

	/**
	* Serverから受けた、検索結果(Uid)を登録する。
	* @param accountId アカウントID
	* @param folderId フォルダID
	* @param uids 検索結果(ServerのUid)文字列リスト
	* @return 処理結果<br>true:成功、false:失敗
	*/
	public boolean setServerSearchResultUid(long accountId, long folderId, String[] uids){
		// Returns false when the user database is missing or an SQLException occurs; all uids are
		// written in one transaction.
		boolean ret = false;
		MailDatabaseHelper helper = null;
		SQLiteDatabase db = null;
		//ユーザーデータベースオープン
		try {
			helper = MailDatabase.getDatabase(accountId);
			if( helper == null ){
				return ret;
			}
			db = helper.getWritableDatabase();
		
			helper.beginImmediateTransaction(db);
			// Rows are appended; existing rows in server_search_messages are not cleared here.
			setServerSearchResultUidImpl(db, folderId, uids);
			helper.commit(db);
			ret = true;
    	}catch(SQLException de){
    		// Only SQLException is handled; it rolls back and the method returns false.
    		if( helper != null )helper.rollback(db);
    	}
		return ret;
	}
	
	/**
	* Serverから受けた、検索結果(Uid)を登録する。
	* @param db 書き込みDBインスタンス
	* @param folderId フォルダID
	* @param uids 検索結果(ServerのUid)文字列リスト
	*/
	private void setServerSearchResultUidImpl(SQLiteDatabase db, long folderId, String[] uids){
		//条件設定
		ContentValues values = new ContentValues();
		long rowId;
		//Uidの数分レコードを登録
		for (int i=0, len=uids.length; i<len; i++) {
			// One row per uid, in array order; a null array throws NullPointerException.
			values.clear();
			//Valueをセット
			values.put("folder_id", folderId);
			values.put("uid", uids[i]);
			// -1 in reference_message_id and search_get marks a hit not yet linked and not yet
			// fetched; getNotAcquiredMessageUids and updateServerSearchMessageImpl later replace
			// these values.
			values.put("reference_message_id", -1);
			values.put("search_get", -1);
			//検索結果テーブルにレコード追加
			rowId = db.insertOrThrow("server_search_messages", null, values);
			// insertOrThrow throws rather than returning -1, so failures normally reach the
			// caller's catch; a -1 here stops the loop and the caller still commits.
			if(rowId == -1){//レコード作成失敗
				Logger.error("setServerSearchResultUidImpl : insert error");
				return;
			}
		}
	}

	/**
	* 指定のレンジの、まだServerからMessage本体がGetできていないMessageのUidリストをサマリーリストで返す。<br>
	* 同時にStoreにMessageが存在する場合、referenceIdを付与する。 
	* @param accountId アカウントID
	* @param startIndex 開始インデックス
	* @param length 件数
	* @return メッセージリスト
	* @see com.belnonex.mobile_phone.fmail.middle.core.db.model.Summary
	*/
	public Summary[] getNotAcquiredMessageUids(long accountId,int startIndex,int length){
		// Reads the requested range of search hits without any filter; null from the read gives
		// null.
		Summary[] serverUids = querySearchResults(accountId, startIndex, length, null);
		Summary[] uids = null;
		MailDatabaseHelper helper = null;
		SQLiteDatabase db = null;
		if( serverUids == null )return uids;
		ArrayList<Summary> workUids = new ArrayList<Summary>();
		
		try{
			//ユーザーデータベースオープン
			helper = MailDatabase.getDatabase(accountId);
			if( helper == null ){
				return uids;
			}
			db = helper.getWritableDatabase();
			// The search table updates below share one immediate transaction.
			helper.beginImmediateTransaction( db );
			MessageRecord messageRecord;
			// Each hit is looked up in its own folder by uid through getMessageHeaderByUid.
			for(int i=0,len=serverUids.length; i<len; i++){
				//UIDから、Messageがあるかを取得する
				messageRecord = getMessageHeaderByUid(serverUids[i].accountId, serverUids[i].folderId, serverUids[i].uid);
				// Hits with no stored message, or whose stored message has status 3, are returned
				// as not yet acquired.
				if( messageRecord == null || messageRecord.status == 3 ){
					workUids.add(serverUids[i]);
				} else {
					//UpdateでreferenceIDを入れる。
					ContentValues values = new ContentValues();
					values.put("reference_message_id",messageRecord.messageId);
					// Otherwise the hit row, matched by its own message_id in the search table, is
					// linked to the stored message.
					int ret = db.update("server_search_messages", values, "message_id = "+serverUids[i].messageId, null );
					// An update result of -1 returns null.
					if( ret == -1 ){//レコード更新失敗
						Logger.error("getNotAcquiredMessageUids : update error");
						return uids;
					}
				}
			}
			helper.commit(db);
			
		}catch( Exception e ){
			Logger.error("getNotAcquiredMessageUids Exception : "+e);
			// Any exception rolls back the links, but the hits collected so far are still
			// returned.
			if( helper != null ) helper.rollback(db);
		}
		// An empty list yields an empty array, not null.
		uids = workUids.toArray(new Summary[0]);
		return uids;
	}
	
	/**
	* 指定のレンジのServer検索の結果を取得する。
	* @param accountId アカウントID
	* @param startIndex 開始インデックス
	* @param length 件数
	* @param whereCause Where条件スーブ句
	* @return メッセージリスト
	* @see com.belnonex.mobile_phone.fmail.middle.core.db.model.Summary
	*/
	private Summary[] querySearchResults(long accountId,int startIndex,int length,String whereCause){
		
		// Reads rows from server_search_messages as Summary objects, in table order, and returns
		// null when the database is missing, no row matches or an SQLException occurs.
		SQLiteOpenHelper helper = null;
		SQLiteDatabase db = null;
		StringBuffer sb = null;
		Cursor c = null;
		Summary[] uids = null;
		
		try{
			//ユーザーデータベースオープン
			helper = MailDatabase.getDatabase(accountId);
			if( helper == null ){
				return uids;
			}
			db = helper.getReadableDatabase();
			sb = new StringBuffer();
			sb.append("SELECT message_id,reference_message_id,folder_id,uid FROM ");
			sb.append("server_search_messages");
			// The condition text is appended as given, for example "search_get = 1" from
			// resetServerSearchResults.
			if( whereCause != null ){
				sb.append(" WHERE ");
				sb.append(whereCause);
			}
			// OFFSET startIndex - 1 makes startIndex a 1-based row position: 1 with length 2000
			// reads the first 2000 rows.
			sb.append(" LIMIT ").append(length);
			sb.append(" OFFSET ").append(startIndex-1);
			
			c = db.rawQuery(sb.toString(), null);
			if( c == null )return uids;
			if( c.moveToFirst() ){
				// Every Summary gets the caller's account id, since the search table stores no
				// account column.
				uids = new Summary[ c.getCount() ];
				int i = 0;
				do {
					uids[i] = new Summary();
					uids[i].accountId = accountId;	 	//AccountID
					uids[i].messageId = c.getLong(0);	//MessageID
					uids[i].referenceId = c.getLong(1);	//ReferenceID
					uids[i].folderId = c.getLong(2);	//FolderID
					uids[i].uid = c.getString(3);	//UID
					i++;
				} while (c.moveToNext());
			}
		}catch(SQLException e){
			Logger.error("getServerSearchResultUid SQLException : "+e);
			return null;
		} finally {
			if(c != null )c.close();
		}
		return uids;
	}

	/**
	* サーチ中にサーバよりメッセージを取得した際の追加処理
	* 検索結果テーブルに格納されている情報を元に、取得したメッセージのステータス、ID等を更新する。
	*
	* @param accountId アカウントID
	* @param messageId 既に取得しているメッセージのID
	* @param folderValue 新規フォルダースナップショット
	* @return 処理結果<br>true:成功、false:失敗
	*/
	public boolean updateServerSearchMessage(
		long accountId,
		long messageId,
		FolderSnapshot folderValue){

		// Stores a message fetched during a search through addMessages in search mode, then links
		// the search hit to the new message id.
		MailDatabaseHelper helper = null;
		boolean ret = false;
		SQLiteDatabase db = null;

		try {
			// A snapshot without a folder returns false before anything is written.
			if(folderValue.folder == null){
				Logger.error("updateServerSearchMessage folderValue is null");
				return false;
			}

			// isSpamSend true skips the limit check, the unified row and history, and hides the
			// row with imap_del_flag_search; isLimited is false. addMessages commits its own
			// transactions before the link is written.
			long[] messageIds = addMessages(
				accountId,
				new FolderSnapshot[]{folderValue},
				folderValue.folder.kind,
				false,
				true);

			// null from addMessages means nothing was stored.
			if(messageIds == null || messageIds.length <= 0){
				Logger.error("updateServerSearchMessage folderValue is null");
				return false;
			}

			helper = MailDatabase.getDatabase(accountId);
			if( helper == null ){
				return false;
			}

			db = helper.getWritableDatabase();
			// The link is written in a second transaction, separate from the one addMessages used.
			helper.beginImmediateTransaction(db);
			boolean result = updateServerSearchMessageImpl(messageId, messageIds[0], db);
			helper.commit(db);
			// ret reports the link update's result; a DatabaseException rolls back and leaves it
			// false.
			ret = result;

		}catch( DatabaseException de){
			if(helper != null) helper.rollback(db);
		}
		return ret;

	}

	/**
	* サーチ中にサーバよりメッセージを取得した際の追加処理の本体
	*
	* @param messageId 既に取得しているメッセージのID
	* @param newMessageId 新たに取得したメッセージのID
	* @param db Sqliteデータベース
	* @return 処理結果<br>true:成功、false:失敗
	*/
	private boolean updateServerSearchMessageImpl(
		long messageId,
		long newMessageId,
		SQLiteDatabase db){

		//条件設定
		ContentValues values = new ContentValues();

		//Valueをセット
		values.put("reference_message_id", newMessageId);
		// search_get 1 marks the hit as fetched, which is the condition resetServerSearchResults
		// uses to find messages to delete.
		values.put("search_get", 1);
		//レコード更新
		int ret = db.update("server_search_messages", values, "message_id = " + messageId, null );
		// An update count of -1 is reported as failure.
		if( ret == -1 ){//レコード更新失敗
			Logger.error("updateServerSearchMessageImpl : update error");
			return false;
		}
		return true;
	}

	/**
	* Serverから取得した参照メッセージを削除する
	*
	* @param accountId アカウントID
	* @return 処理結果<br>true:成功、false:失敗
	*/
	public boolean resetServerSearchResults(long accountId){

		//本体の取得済みメッセージを全て削除
		Summary[] uids = querySearchResults(accountId, 1, 2000, "search_get = 1");

		// Looks at most at the first 2000 fetched hits; every referenced message is deleted
		// completely through deleteMessagesById, each in its own transactions.
		if(uids != null){
			try{
				for (int i = 0; i < uids.length; i++) {
					// The first DatabaseException stops the loop and returns false; earlier
					// deletions stay committed and the search table is left as it was.
					deleteMessagesById(accountId, uids[i].folderId, new long[]{uids[i].referenceId}, true);
				}
			}catch(DatabaseException e){
				Logger.error("resetServerSearchResultMessage() delete Error : " + e);
				return false;
			}
		}

		MailDatabaseHelper helper = null;
		SQLiteDatabase db = null;
		//ユーザーデータベースオープン
		helper = MailDatabase.getDatabase(accountId);
		// After the deletions every row of server_search_messages is removed in one transaction.
		if( helper == null ){
			return false;
		}
		db = helper.getWritableDatabase();
		helper.beginImmediateTransaction(db);//トランザクション開始
		//全データ削除
		db.delete("server_search_messages",null, null);
		// The delete and commit run outside any try, so their exceptions reach the caller.
		helper.commit(db);
		return true;
	}

    // 検査例外を宣言なしで送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns. The RuntimeException return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
