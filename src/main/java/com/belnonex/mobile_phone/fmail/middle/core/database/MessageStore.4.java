package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import base.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;

public class MessageStore {
    private Context context;

    public MessageRecord getMessageHeader(long docId, long identityId, long messageId, boolean withCommonDb)
            throws DatabaseException {
        Folder temp = FolderLookup.getFolder(docId, identityId);
        Cursor script = null;
        if (temp == null) {
            return null;
        }
        String stTableName = "recv_messages_for_imap";
        // Only the sent and unsent boxes may also read from the common database
        boolean isOutgoing = true;
        // Kinds 0 and 5 keep the received table. A kind with no table, such as 3, returns null
        // before any database is opened.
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
            // The common database is opened only for sent or unsent folders and only when the
            // caller asks; otherwise null is passed and only the user database is read. A missing
            // common helper returns null even though the user database is already open.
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
            // messageId is a long, so appending it directly cannot break the SQL text.
            script = sqUserDB.rawQuery(buf.toString(), null);
            MessageRecord[] msgs = MailStore.readMessageInfos(sqUserDB, sqCommonDB, script, docId, temp.kind, identityId, 1);
            // Closing here and nulling the reference keeps the finally block from closing the
            // cursor twice. The finally block covers the path where readMessageInfos throws.
            if (script != null) {
                script.close();
                script = null;
            }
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

    public MessageRecord getMessageHeaderFromTable(
            long docId, long identityId, long messageId, int type) {

    	MessageRecord obj = null;
        SQLiteDatabase sqUserDB = null;
    	String stTableName = "recv_messages_for_imap";
    	Cursor script = null;
        // Same type-to-table mapping as getMessageHeader, but the type comes from the caller
        // instead of a folder lookup, and the common database is never read.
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
                script = sqUserDB.rawQuery(buf.toString(), null);
                MessageRecord[] msgs = MailStore.readMessageInfos(sqUserDB, null, script, docId, type, identityId, 1);
                if (script != null) {
                    script.close();
                    script = null;
                }
                if (msgs != null) {
                    obj = msgs[0];
                }
                return obj;
            }
        } catch (SQLException e) {
            Logger.debug("SQLException : " + e);
            // This method declares no throws clause yet throws DatabaseException, which compiles
            // only because that exception is unchecked.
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
        MessageRecord obj = null;
        SQLiteDatabase sqUserDB = null;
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
            buf.append(" WHERE uid = ?");
            buf.append(" AND imap_del_flag_search = 0");
            // The uid is bound as an argument, while identityId is appended as a number and
            // matched against folder_id.
            buf.append(" AND folder_id = ");
            buf.append(identityId);
            // String.valueOf turns a null uidStr into the text "null", and that text is then
            // matched literally.
            script = sqUserDB.rawQuery(buf.toString(), new String[] {String.valueOf(uidStr)});
            // readMessageInfos reads the cursor before it is closed below. The kind comes from the
            // folder lookup, not from a caller argument.
            MessageRecord[] msgs = MailStore.readMessageInfos(sqUserDB, null, script, docId, temp.kind, identityId, 1);
            if (msgs != null) {
                obj = msgs[0];
            }
            if (script != null) {
                script.close();
                script = null;
            }
            return obj;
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
        Paging[] dataArray = null;
        int adjustType = 0;
        // adjustType only decides below whether open_state is read. Any type other than 0, 1, 2, 4
        // or 5 returns null before the query runs.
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
            // An empty result leaves dataArray null, so callers get null rather than an empty
            // array.
            if (script.moveToFirst()) {
                dataArray = new Paging[script.getCount()];
                // The array is sized by the result's column count, but indices 0 to 9 are always
                // filled, so stCondition must select at least ten columns or this throws
                // ArrayIndexOutOfBoundsException. A column not found by name gives -1, and reading
                // with it fails.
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
                    status.cursor = script.getString(columnIndex[1]);
                    status.protectionState = script.getInt(columnIndex[5]);
                    status.readState = script.getInt(columnIndex[4]);
                    status.replyState = script.getInt(columnIndex[2]);
                    status.forwardState = script.getInt(columnIndex[3]);
                    status.step = script.getInt(columnIndex[8]);
                    // Types 0, 4 and 5 map to adjustType 0 or 4, so the received, dust and type-5
                    // boxes keep their open_state, while sent and unsent rows always report 0.
                    if (adjustType == 0 || adjustType == 4) {
                        status.openState = script.getInt(columnIndex[6]);
                    } else {
                        status.openState = 0;
                    }
                    status.favorite = script.getInt(columnIndex[7]);
                    int xfml_read_flag = script.getInt(columnIndex[9]);
                    int xfml_add_flag = script.getInt(columnIndex[8]);
                    // The step read from imap_add_flag above is overwritten here. It ends up 1
                    // only when both imap_move_flag and imap_add_flag are nonzero; move 1 with add
                    // 0 gives 0.
                    if (xfml_read_flag != 0 && xfml_add_flag != 0) {
                        status.step = 1;
                    } else {
                        status.step = 0;
                    }
                    dataArray[i] = status;
                    i++;
                } while (script.moveToNext());
            }
            return dataArray;
        } catch (SQLException e) {
            Logger.debug("getConditionMessageStatusList SQLException : " + e);
            // Rethrown as is, unlike the public methods, which wrap it in DatabaseException; the
            // finally block still closes the cursor.
            throw e;
        } finally {
            if (script != null) {
                script.close();
                script = null;
            }
        }
    }

    private long[] getMessageIds(long docId, FolderSnapshot[] snapshot, int type, boolean limitData)
            throws DatabaseException {
        return addMessages(docId, snapshot, type, limitData, false);
    }

    public MessageRecord getUndeletedMessageHeader(long docId, long identityId, long messageId, int type)
            throws DatabaseException {
         MessageRecord obj = null;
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
                 // Rows flagged in either deletion column are excluded, so a deleted message
                 // returns null just like a missing one.
                 buf.append("  AND imap_del_flag = 0 AND imap_del_flag_search = 0");
                 script = sqUserDB.rawQuery(buf.toString(), null);
                 MessageRecord[] msgs = MailStore.readMessageInfos(sqUserDB, null, script, docId, type, identityId, 1);
                 if (script != null) {
                     script.close();
                     script = null;
                 }
                 if (msgs != null) {
                     obj = msgs[0];
                 }
                 return obj;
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
}
