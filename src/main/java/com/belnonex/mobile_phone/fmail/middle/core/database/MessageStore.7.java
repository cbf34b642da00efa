package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import base.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailRef;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;

/**
 * Reads and updates message rows in the per-account database, and copies status changes into the
 * common database.
 */
public class MessageStore {

    private Context context;
    
    /**
     * Writes each Note's status fields to its row in the per-account table chosen by folder kind,
     * and mirrors the same values into the common database's unified table. A field of -1 is left
     * unchanged. Both databases commit only after every row is written; an early return or an
     * exception rolls both back. Returns false when the folder or either database is missing, or
     * the kind is not 0, 1, 2, 4 or 5.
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
            commonHelper = MailDatabase.getCommonDatabase();
            if (commonHelper == null) {
                Logger.error("setMessageStatus : common db access error");
                return false;
            }
            commonDb = commonHelper.getWritableDatabase();
            // The common transaction opens first, so if the per-account helper turns out to be
            // null, the finally block still rolls the common transaction back.
            commonHelper.beginImmediateTransaction(commonDb);
            userHelper = MailDatabase.getDatabase(accountId);
            if (userHelper == null) {
                Logger.error("user db access error");
                return false;
            }
            userDb = userHelper.getWritableDatabase();
            userHelper.beginImmediateTransaction(userDb);
            String targetTable;
            // Kinds 0 and 5 both write to the received-messages table.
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
            // An empty array touches no rows but still commits both transactions and returns true.
            // A null array throws NullPointerException, and the finally block rolls both back.
            for(int i=0;i<mesInfo.length;i++){
                long messageId = mesInfo[i].messageId;
                int replay_state = mesInfo[i].replayState;
                int forward_state = mesInfo[i].forwardState;
                int read_state = mesInfo[i].readState;
                int protection_state =mesInfo[i].protectionState;
                int open_state = mesInfo[i].openState;
                int favorite = mesInfo[i].favorite; 
                String uid = mesInfo[i].uid;
                // The buffer and values are reused for every note, so they must be reset before
                // each row.
                sql.setLength(0);
                insert.clear();
                sql.append("UPDATE ").append(targetTable).append(" SET ");
                // -1 means "keep the current value": the column gets no SET clause and no
                // unified-table value.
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
                
                // The per-account table always gets uid through the bound parameter below, but the
                // unified table gets it only when it is non-null.
                if (null !=uid) {
                    insert.put("uid", uid);
                }

                // The uid clause comes last so it follows the trailing comma of each earlier
                // field. It also keeps SET non-empty when every status is -1.
                sql.append(" uid = ").append("?");

                sql.append(" WHERE message_id = ").append(messageId);
                userDb.execSQL(sql.toString(), new Object[] {String.valueOf(uid)});
                
                // A failure on the unified table is logged and ignored, so it never rolls back the
                // per-account update. For example, when all statuses are -1 and uid is null, the
                // values are empty and SQLiteDatabase.update throws IllegalArgumentException,
                // which is swallowed here.
                try{
                    String unifiedTable = MailStore.getIntegrateTableName(folder.kind);
                    commonDb.update(unifiedTable, insert, "account_id = ? AND message_id = ?",
                        new String[]{String.valueOf(accountId), String.valueOf(messageId)});
                }catch(Exception e){
                    Logger.warn("setMessageStatus : unifiedTable update nothing.");
                }
            }
            // Reached only after every note has been written, which lets the commits after the
            // finally block run.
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
        // Runs only when updated is true, because every other path has already returned or thrown.
        userHelper.commit(userDb);
        commonHelper.commit(commonDb);
        return true;
    }

    /**
     * Any exception other than DatabaseException is wrapped, so callers only ever see
     * DatabaseException.
     */
    public long[] getMessageIds(final long accountId, final FolderSnapshot[] inputFolders)
            throws DatabaseException {
        try {
            return queryMessageIds(accountId, inputFolders, 0, true);
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Returns one page of the thread that messageId belongs to, newest first, leaving out rows
     * flagged deleted. With mergeSent, received and sent rows are combined. Returns null when the
     * folder, table, database, date column or folder clause can't be resolved.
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
            String str = MailStore.getTableName(1, kind);
            if (str.isEmpty()) {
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
                        // UNION ALL needs both selects to list the same columns in the same order.
                        // Only the date source differs, and each is aliased to message_date so one
                        // ORDER BY covers both.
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
                        stringBuffer.append(str);
                    }
                    stringBuffer.append(" )");
                    stringBuffer.append("WHERE");
                    // The thread's top id is always looked up in the folder's own table, even when
                    // sent rows are merged in.
                    stringBuffer.append(" top_messageid = (SELECT top_messageid FROM ");
                    stringBuffer.append(str).append("  WHERE message_id=").append(messageId).append("  ) ");
                    stringBuffer.append(" AND imap_del_flag == 0 AND imap_del_flag_search = 0 ");
                    stringBuffer.append(" ORDER BY message_date DESC");
                    stringBuffer.append(" LIMIT ").append(count);
                    // start is 1-based: start=1 with count=20 gives OFFSET 0 LIMIT 20, and
                    // start=21 gives OFFSET 20.
                    stringBuffer.append(" OFFSET ").append(start - 1);
                    cursor = db.rawQuery(stringBuffer.toString(), (String[]) null);
                    result = MailStore.readMessageInfos(db,
                            (String) null, cursor, accountId, 99, folderId, 1);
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
     * Returns one thread-top summary for each top message in the requested page. Returns null when
     * the database is missing or no top ids come back.
     */
    public MailRef[] getMessageSummaries(long accountId, int folderId, int offset,
            int gropCount, boolean sentItem) throws DatabaseException {
        SQLiteDatabase db = null;
        SQLiteOpenHelper databaseHelper = null;
        MailRef mailRef = null;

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
            // A single missing summary discards the whole page rather than returning a partly
            // filled array.
            if(mailRef==null) {
                return null ;
            }
            result[cnt++] = mailRef;
        }
        return result;
    }
}
