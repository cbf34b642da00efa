package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailRef;
import com.belnonex.mobile_phone.fmail.middle.core.database.model.Message;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;

/**
 * Message database access operations.
 */
public class MailStore {

    /**
     * Check whether the messages can be stored within the limit.
     * 
     * @param db database object
     * @param protocol protocol
     * @param messageType message type
     * @param messageCount the number of messages which will appear
     * @param is_nosent whether the overflowing messages are also checked against the trash
     * @return false if the messages cannot be stored within the limit
     * @throws DatabaseException database access error
     */
    static boolean isOverLimit(SQLiteDatabase db, int protocol, int messageType,
                                int messageCount, boolean is_nosent) throws DatabaseException {
        // A negative result makes the whole check fail, and that includes the -2 error code, not
        // only the -1 meaning there is no room.
        int ret = countOverLimit(db, protocol, messageType, messageCount);
        if (ret < 0) {
            // Any overflow of this type is handled like this: the ret surplus messages are counted
            // against the trash limit (type 4) as new arrivals. Trash is not checked against
            // itself.
            return false;
        } else if (is_nosent && messageType != 4 && ret > 0) {
            // the overflowing messages are also checked against the trash limit
            if (countOverLimit(db, protocol, 4, ret) < 0) {
                return false;
            }
        }
        // Reached when nothing overflows, when the trash check is skipped, or when the trash can
        // take the surplus.
        return true;
    }

    /**
     * Count how many messages exceed the limit when messages are added.
     * 
     * @param db database object
     * @param protocol protocol
     * @param messageType message type
     * @param messageCount the number of messages which will appear
     * @return 0 if the limit is not over, the number of messages over the limit,
     *         -1 if protected or unread messages do not leave enough room,
     *         -2 on error
     * @throws DatabaseException database access error
     */
    static int countOverLimit(SQLiteDatabase db, int protocol, int messageType,
                               int messageCount) throws DatabaseException {
        
        // Limits per type: 0 and 1 allow 5000, 2 allows 100, 3 allows 2000, 4 allows 1000 and 5
        // allows 5000. Types 0 and 3 share recv_messages and are told apart by message_type.
        int max;
        String table = "recv_messages";
        String tableForImap = "recv_messages_for_imap";
        String where = "";
        String where_pop;
        String where_imap = " WHERE imap_del_flag = 0 AND imap_del_flag_search = 0";
        // where stays empty unless protocol is 0 or 1. Protocol 0 uses the where_pop filter and
        // protocol 1 swaps in the _for_imap table and filter.
        Cursor cur = null;
        
        switch (messageType) {
            case 0:
                max = 5000;
                where_pop = " WHERE message_type = 0";
                where_imap = where_imap + " AND message_type = 0";
                break;
                
            case 1:
                tableForImap = "send_messages_for_imap";
                table      = "send_messages";
                max = 5000;
                where_pop = "";
                break;
                
            case 2:
                tableForImap = "nosend_messages_for_imap";
                table      = "nosend_messages";
                max = 100;
                where_pop = "";
                break;
                
            case 3:
                table      = "recv_messages";
                // Type 3 has no IMAP table, and type 5 has no protocol 0 table.
                tableForImap = null;
                max = 2000;
                where_pop = " WHERE message_type = 3";
                where_imap = "";
                break;
                
            case 4:
                table      = "dust_messages";
                tableForImap = "dust_messages_for_imap";
                max = 1000;
                where_pop = "";
                break;
                
            case 5:
                table      = null;
                max = 5000;
                where_pop = "";
                // Type 5 keeps recv_messages_for_imap as its IMAP table and counts the rows whose
                // message_type is 4.
                where_imap = where_imap + " AND message_type = 4";
                break;
                
            default:
                Logger.error("checkLimitMessages : error");
                return -2;
                
        }
        // the table and condition of the account's protocol are used
        if (protocol == 0) {
            where = where_pop;
        } else if (protocol == 1) {
            where = where_imap;
            // The IMAP condition leaves out rows flagged as deleted, so they do not count toward
            // the limit.
            table = tableForImap;
        } else {
            table = null;
        }
        
        try {
            StringBuffer sql = new StringBuffer();
            int count = 0;
            
            sql.append("SELECT");
            sql.append(" COUNT(message_id)");
            sql.append(" FROM ");
            sql.append(table);
            sql.append(where);
            
            cur = db.rawQuery(sql.toString(), null);
            
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
                cur.close();
            } else {
                Logger.error("checkRecvMessage : error");
                return -2;
            }

            // protected or unread messages, which are not removed to make room
            int keepCount = 0;
            
            // Trash skips this count, so every trash message counts as removable and keepCount
            // stays 0.
            if (messageType != 4) {
                sql.setLength(0);
                sql.append("SELECT");
                sql.append(" COUNT(message_id)");
                sql.append(" FROM ");
                sql.append(table);
                // Protected, unread and (for IMAP) unsynchronized or not-yet-added rows are never
                // freed, so they reduce the room the new messages can take.
                sql.append(" WHERE protection_state = 1");
                sql.append(" OR read_state = 0");
                if (protocol == 1) {
                    sql.append(" OR status_synchronize_flag = 0");
                    sql.append(" OR imap_add_flag = 0");
                }
                
                cur = db.rawQuery(sql.toString(), null);
                
                if (cur.moveToNext()) {
                    keepCount = cur.getInt(0);
                    cur.close();
                } else {
                    Logger.error("checkLimitMessages : error");
                    return -2;
                }
        
            }
            
            // Example: with count 4990, messageCount 20 and max 5000, curMax is 5010 and 10 is
            // returned. If keepCount + 20 exceeded 5000, the result would be -1 instead.
            int curMax = count + messageCount;
            
            if (curMax <= max) {
                return 0;
            } else {
                // Even after every removable message is dropped, the kept ones plus the new ones
                // would not fit.
                if (max < keepCount + messageCount) {
                    return -1;
                }
                return (curMax - max);
            }
        } catch (SQLException e) {
            Logger.error("SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }
    
    /**
     * Get an array of thread top message IDs, newest thread first, starting at
     * the specified position.
     * 
     * @param db database object
     * @param accountId account ID
     * @param protocol protocol
     * @param messageType message type
     * @param folderId folder ID
     * @param start start position (1 is the first)
     * @param number the number to be got
     * @param imap_sync_view whether secret messages are left out
     * @return array of message IDs, null(no message)
     * @throws DatabaseException database access error
     */
    static String[] getTopMessageIds(SQLiteDatabase db, long accountId, int protocol,
                            int messageType, long folderId, int start, int number, boolean imap_sync_view)
                            throws DatabaseException {
        
        String table1 = null;
        String table2 = null;
        String date1  = null;
        String date2  = null;

        // 6: received and sent messages together
        if (messageType == 6) {
            table1 = MailStore.getTableName(protocol, 0);
            table2 = MailStore.getTableName(protocol, 1);
            // UNION ALL needs one column name for both sides. The received and sent dates are
            // aliased to message_date so that MAX works across both tables.
            date1  = "recv_date AS message_date";
            date2  = "send_date AS message_date";
        } else {
            table1 = MailStore.getTableName(protocol, messageType);
            date1 = MailStore.getDateColumn(messageType) + " AS message_date";
        }
        
        String where = null;
        // A folderId of -1 means no folder filter. Type 6 then limits itself by the account's
        // folders, and type 0 leaves out the type 3 rows that share its table.
        if (folderId != -1L) {
            where = "folder_id=" + folderId;
        } else {
            if (messageType == 6) {
                where = MailStore.buildFolderIdClause(accountId, protocol);
            } else if (messageType == 0) {
                where = "message_type=0";
            }
        }
        
        StringBuffer sql = new StringBuffer();
        
        // Each thread is one group keyed by top_messageid. Threads are ranked by their newest
        // message date, so a thread with a fresh reply moves to the front.
        sql.append("SELECT top_messageid, MAX(message_date) AS max_message_date ");
        sql.append("FROM ");
        sql.append(" (");
        sql.append(" SELECT thread_data,top_messageid,folder_id,");
        sql.append(date1);
        if (protocol == 1) {
            sql.append(",imap_del_flag,imap_del_flag_search");
        }
        sql.append(" FROM ");
        sql.append(table1);
        if (messageType == 6) {
            sql.append(" UNION ALL");
            sql.append(" SELECT thread_data,top_messageid,folder_id,");
            sql.append(date2);
            if (protocol == 1) {
                sql.append(",imap_del_flag,imap_del_flag_search");
            }
            sql.append(" FROM ");
            sql.append(table2);
        }
        sql.append(" )");

        if (where != null) {
            sql.append(" WHERE ");
            // The secret-state filter is added only when a WHERE clause is being built. Without a
            // folder condition it applies to protocol 1 only.
            if(imap_sync_view){
                sql.append(" (secret_state_1 =0 AND secret_state_2 = 0) AND ");
            }
            sql.append(where);
            
            if (protocol == 1) {
                sql.append(" AND imap_del_flag = 0 AND imap_del_flag_search = 0");
            }                
        } else {
            if (protocol == 1) {
                sql.append(" WHERE imap_del_flag = 0 AND imap_del_flag_search = 0");
                if(imap_sync_view) {
                    sql.append(" AND (secret_state_1 =0 AND secret_state_2 = 0)");
                }
            }
        }

        sql.append( " GROUP BY top_messageid");
        sql.append( " ORDER BY max_message_date DESC");
        sql.append( " LIMIT " + String.valueOf(number));
        // start is 1-based. Example: start 21 and number 20 give LIMIT 20 OFFSET 20, which is
        // threads 21 to 40.
        sql.append( " OFFSET " + String.valueOf(start-1));
        
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql.toString(), null);
            if (cur != null && cur.moveToFirst()) {
                if (cur.getCount() > 0) {
                    
                    // The array is sized to the row count, which is at most number. An empty
                    // result returns null rather than an empty array.
                    String[] list = new String[cur.getCount()];
                    int count = 0;
                    
                    do {
                        list[count++] = cur.getString(0);
                    } while(cur.moveToNext());
                    
                    return list;
                }
            }
        } catch (SQLException e) {
            Logger.error("getTopMessageIdList SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * Get the top message of the thread with the specified top message ID.
     * 
     * @param db database object
     * @param accountId account ID
     * @param protocol protocol
     * @param messageType message type
     * @param folderId folder ID
     * @param topMessageId top message ID
     * @return thread top message with the number of messages in the thread, null(no message)
     * @throws DatabaseException database access error
     */
    static MailRef getThreadTopMessage(SQLiteDatabase db, long accountId, int protocol,
                                 int messageType, long folderId, String topMessageId)
                                 throws DatabaseException {
        String table1 = null;
        String table2 = null;
        String date1  = null;
        String date2  = null;
        
        // 6: received and sent messages together
        if (messageType == 6) {
            table1 = MailStore.getTableName(protocol, 0);
            table2 = MailStore.getTableName(protocol, 1);
            date1  = "recv_date AS message_date";
            date2  = "send_date AS message_date";
        } else {
            table1 = MailStore.getTableName(protocol, messageType);
            date1  = MailStore.getDateColumn(messageType) + " AS message_date";
            table2 = null;
        }
        
        String where = null;
        if (folderId != -1L) {
            where = "folder_id=" + folderId;
        } else {
            if (messageType == 6) {
                where = MailStore.buildFolderIdClause(accountId, protocol);
            } else if (messageType == 0) {
                where = "message_type=0";
            }
        }
        
        StringBuffer sql = new StringBuffer();
        
        // The column list must stay in the same order in both halves of the UNION ALL. columnIdx
        // below refers to these positions.
        sql.append("SELECT * ");
        sql.append("FROM (");
        sql.append( " SELECT");
        sql.append( " message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
        sql.append( " from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
        sql.append( " subject,body_disp_outline,");
        sql.append( date1);
        sql.append( ",protection_state,read_state,replay_state,forward_state,");
        sql.append( " size,content_type,attached_file,open_state,");
        sql.append( " folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
        if (protocol == 1) {
            sql.append( ",move_before_folder_id,get_state,imap_del_flag,imap_del_flag_search");
        } else if (protocol == 0) {
            if(messageType == 4){
                sql.append( ",before_folder_id");
            }
        }
        sql.append( " FROM ");
        sql.append( table1);
        if (table2 != null) {
            sql.append( " UNION ALL");
            sql.append( " SELECT");
            sql.append( " message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
            sql.append( " from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
            sql.append( " subject,body_disp_outline,");
            sql.append( date2);
            sql.append( ",protection_state,read_state,replay_state,forward_state,");
            sql.append( " size,content_type,attached_file,open_state,");
            sql.append( " folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
            if (protocol == 1) {
                sql.append( ",move_before_folder_id,get_state,imap_del_flag,imap_del_flag_search");
            } else if (protocol == 0) {
                if(messageType == 4){
                    sql.append( ",before_folder_id");
                }
            }
            sql.append( " FROM ");
            sql.append( table2);
        }
        sql.append( ") ");
        // topMessageId is bound as a parameter. The folder condition is built from numbers or
        // fixed text.
        sql.append( "WHERE top_messageid=? AND ");
        sql.append( where);
        if (protocol == 1) {
            sql.append( " AND imap_del_flag == 0 AND imap_del_flag_search = 0");
        }
        // Newest first, so the first row read is the thread's latest message.
        sql.append( " ORDER BY message_date DESC");
        
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql.toString(), new String[] {String.valueOf(topMessageId)});
            if (cur != null && cur.moveToFirst()) {
                if (cur.getCount() > 0) {
                    
                    Message topMessage = null;

                    // column mapping passed to getMessageInfo
                    int[] columnIdx = {
                            0, 13, 28, 15, 16, 17, 18, 21, 22, 29,
                            3, 8, 4, 9, 6, 11, 12, 26, 27, 20,
                            14, 19, 2, 7, 5, 10, 23, 30,
                            protocol == 1 ? 31 : -1,
                            1, -1, -1, -1, -1, -1
                    };
                    
                    // Build the top message from the cursor
                    topMessage = getMessageInfo(db, null, cur, -1L, 99, 0L, protocol, columnIdx);
                    
                    if (topMessage != null) {
                        MailRef ret = new MailRef();
                        ret.parent = topMessage;
                        ret.key = accountId;
                        // status carries the row count, which is the number of messages in the
                        // thread after the same filters.
                        ret.status = cur.getCount();
                        cur.close();
                        return ret;
                    } else {
                        cur.close();
                        return null;
                    }
                }
            }
        } catch (SQLException e) {
            Logger.error("getThreadTopMessage SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }
    
    /**
     * Build order by string.
     * 
     * @param sort sort condition
     * @return order by string
     */
    static String buildOrderByClause(SortCondition sort) {
        // Returns only the column and direction, for example sortKind 2 with orderKind 1 gives
        // "subject DESC". There is no ORDER BY keyword. An unknown sort or order kind gives null,
        // the same as a null sort.
        if (sort == null) {
            return null;
        }
        
        StringBuffer sb = new StringBuffer();
        
        switch (sort.sortKind) {
            case 0:
                // message_date is the alias built by the queries above, not a table column.
                sb.append("message_date");
                break;
                
            case 1:
                sb.append("from_address");
                break;
                
            case 2:
                sb.append("subject");
                break;
                
            case 3:
                sb.append("size");
                break;
                
            default:
                return null;                
        }
        
        switch (sort.orderKind) {
        case 1:
            sb.append(" DESC");
            break;            

        case 0:
            sb.append(" ASC");
            break;
                
        default:
            return null;                
        }

        return sb.toString();
    }
        
    /**
     * Update reply state or forward state. <br>
     * <br>
     * The replied or forwarded state of the original message is set.
     * 
     * @param accountId account ID of the reply/forward message
     * @param messageId message ID of the reply/forward message
     * @param protocol protocol of the reply/forward message
     * @param context context
     * @return statistics information<br>
     *         null: failure
     */
    static Stats updateReplayOrForwardState(long accountId, long messageId, int protocol,
                                            Context context) {
        // All org_ values come from the draft row that links the reply or forward to the message
        // it answers.
        long org_accountId = 0;
        int org_protocol = 0;
        long org_folderId = 0;
        int org_message_id = 0;
        int org_make_kind = 0;
        
        SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
        if (helper == null) {
            Logger.error("updateReplayOrForwardState : user(accountId) db access error");
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuffer sql = new StringBuffer();

        Cursor cur = null;
        try {
            sql.append("SELECT ");
            sql.append("org_account_id");
            sql.append(",org_message_id");
            sql.append(",org_folder_id");
            sql.append(",org_make_kind");
            sql.append(" FROM ");
            // protocol 1 reads the _for_imap draft table, and protocol 0 reads the plain one.
            if (protocol == 0) {
                sql.append("nosend_messages");
            } else if (protocol == 1) {
                sql.append("nosend_messages_for_imap");
            }
            sql.append(" WHERE ");
            sql.append("message_id = ");
            sql.append(messageId);
            cur = db.rawQuery(sql.toString(), null);
            if (cur == null || !cur.moveToFirst()) {
                return null;
            }
            org_accountId = cur.getInt(0);
            org_message_id = cur.getInt(1);
            org_folderId   = cur.getInt(2);
            org_make_kind  = cur.getInt(3);
            // 0: reply, 1: forward
            switch (org_make_kind) {
            case 0:
            case 1:
                break;
            default:
                return null;
            }
            cur.close();
            
        } catch (SQLException e) {
            Logger.error("updateReplayOrForwardState : SQLException -->" + e);
            return null;

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // The original message belongs to another account
        if (org_accountId != accountId) {
            Account2 acc = null;
            try {
                acc = AccountDatabase.getAccountInfoById(org_accountId);
            } catch (DatabaseException e1) {
                return null;
            }
            
            if (acc == null) {
                return null;
            }
            
            Server serv = acc.receiveServer;
            if (serv == null) {
                return null;
            }
            
            org_protocol = serv.protocol;

            helper = MailDatabase.getDatabase(org_accountId);
            if (helper == null) {
                Logger.error("updateReplayOrForwardState : user(orgAccountId) db access error");
                return null;
            }
            db = helper.getReadableDatabase();

        } else {
            org_protocol = protocol;
        }

        // Stays -1 if the folder row is missing. The status update is still attempted with that
        // value.
        int folderType = -1;
        
        sql.setLength(0);
        sql.append("SELECT ");
        sql.append("folder_type");
        sql.append(" FROM ");
        if (org_protocol == 0) {
            sql.append("folders");
        } else if (org_protocol == 1) {
            sql.append("folders_for_imap");
        }
        sql.append(" WHERE ");
        sql.append("folder_id = ");
        sql.append(org_folderId);
        
        cur = db.rawQuery(sql.toString(), null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                folderType = cur.getInt(0);
            }
            cur.close();
        }

        if (org_protocol == 0) {

            MessageStatus[] st = new MessageStatus[1];
            st[0] = new MessageStatus();
            st[0].messageId = org_message_id;

            if (org_make_kind == 0) {
                st[0].replayState = 1;
            } else if (org_make_kind == 1) {
                st[0].forwardState = 1;
            }

            // A failed update is only logged, so the Stats below are returned even when the stored
            // state was not changed.
            try {
                setMessageStatus(org_accountId, org_folderId, folderType, st);
            } catch (DatabaseException e) {
                Logger.error("updateReplayOrForwardState : update error -->" + e);
            }
        } else if (org_protocol == 1) {

            // IMAP status changes are passed as Paging entries with offset 0, and the other
            // protocol uses MessageStatus.
            final Paging[] st = new Paging[1];
            st[0] = new Paging();
            st[0].messageId = org_message_id;

            if (org_make_kind == 0) {
                st[0].replayState = 1;
                st[0].offset = 0;
            } else if (org_make_kind == 1) {
                st[0].forwardState = 1;
                st[0].offset = 0;
            }

            try {
                setImapMessageStatus(org_accountId, org_folderId, folderType, st);
            } catch (DatabaseException e) {
                Logger.error("updateReplayOrForwardState : update error -->" + e);
            }
        }
        
        // Build the result for the original message
        Stats stats = new Stats();
        // draftCount and deletedCount carry the original account ID and folder ID here, not
        // counts.
        stats.draftCount = org_accountId;
        stats.deletedCount = org_folderId;
        stats.preferences.messageId = org_message_id;
        if (org_make_kind == 0) {
            stats.preferences.replayState = 1;
        }
        if (org_make_kind == 1) {
            stats.preferences.forwardState = 1;
        }

        return stats;
    }

}
