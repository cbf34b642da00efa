package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import base.util.common.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;

public class MessageStore {
    private Context mContext;

    /**
     * Applies every field of state that is not -1 to the messages in uids within folderId. Returns
     * true once both transactions commit, and false for an empty uids, a missing database or a
     * negative update result. An SQLException is rethrown wrapped in DatabaseException.
     */
    public boolean updateMessageStatus(long accountId, long folderId, long[] uids, Paging state) throws DatabaseException {
        // The folder type picks both table names. This lookup runs even when uids is empty.
        int folderType = FolderLookup.getFolder(accountId, folderId).type;
        int length = uids.length;
        if (length > 0) {
            MailDatabaseHelper database = null;
            MailDatabaseHelper commondb = null;
            SQLiteDatabase common2 = null;
            SQLiteDatabase common3 = null;
            try {
                try {
                    commondb = MailDatabase.getCommonDatabase();
                    if (commondb == null) {
                        Logger.error("setMessageStatusForImap : common db access error");
                        return false;
                    }
                    common2 = commondb.getWritableDatabase();
                    // The common transaction starts before the account one. Both stay open until
                    // every batch is done, so all batches commit together or not at all.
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
                    int i = 0;
                    // the ids are updated in batches of 1000
                    while (i < uids.length) {
                        StringBuffer where = new StringBuffer();
                        int where_length = 0;
                        // Example: with 2500 uids the batches hold 1000, 1000 and 500 ids. Each
                        // batch builds " message_id IN ( a, b, ... ) AND folder_id = N".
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
                        int add_flg = state.imapAddFlag;
                        int add_move = state.imapMoveFlag;
                        int add_status = state.statusSynchronizeFlag;
                        // where_length is reused here to hold markFlag1. The inner loop has
                        // already finished, so the batch size no longer lives in this variable,
                        // and the outer loop advances by a fixed 1000 instead.
                        where_length = state.markFlag1;
                        int mark = state.markFlag2;
                        int mark1 = state.markFlag3;
                        int mark2 = state.secretState1;
                        int mark3 = state.secretState2;
                        // The unread count is taken before this batch's UPDATE so that the count
                        // after it gives the change. It is only needed when read_state is being
                        // set.
                        int count = ry_state != -1 ? FolderLookup.getUnreadCount(accountId, folderId, false) : 0;
                        // values and SQL are shared across batches, so they are emptied before
                        // each one.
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
                        SQL.append(" WHERE ").append(where.toString());
                        common3.execSQL(SQL.toString());
                        // Only the columns put into values are copied to the unified table. The
                        // imap_add_flag, imap_move_flag and status_synchronize_flag columns go to
                        // the per-account table alone. When values is empty the unified table is
                        // left untouched, and new_arrived_flag is not cleared either.
                        int size = values.size();
                        if (size != 0) {
                            // a failure on the unified table is only logged
                            try {
                                if (state.clearNewArrived) {
                                    values.put("new_arrived_flag", Integer.valueOf(0));
                                }
                                // The unified table also holds other accounts' rows, so account_id
                                // narrows the same IN list and folder_id used for the per-account
                                // table.
                                String unifiedWhere = new StringBuffer().append(" account_id = ").append(accountId)
                                        .append(" AND ").append(where.toString()).toString();
                                // A negative result rolls back both databases. This is unlike an
                                // exception, which is caught below and lets the batch loop
                                // continue.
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
                        if (ry_state != -1) {
                            // Example: 10 unread before the update and 7 after gives a diff of -3.
                            // That diff is written through common3, so it lands in the same
                            // account transaction as the UPDATE.
                            int diff = FolderLookup.getUnreadCount(accountId, folderId, false) - count;
                            if (diff != 0) {
                                FolderLookup.addUnreadCount(common3, folderId, diff);
                            }
                        }
                        i += 1000;
                    }
                    // The account database commits before the common one.
                    database.commit(common3);
                    commondb.commit(common2);
                    return true;
                } catch (SQLException e) {
                    Logger.error(new StringBuilder().append("setMessageStatus SQLException : ").append(e).toString());
                    throw new DatabaseException(e);
                }
            } catch (Throwable th) {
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
        // An empty uids array returns false without opening either database.
        return false;
    }
}
