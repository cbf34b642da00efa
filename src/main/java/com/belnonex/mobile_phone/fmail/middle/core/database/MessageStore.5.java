package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;
import base.app.common.log.Logger;
import base.core.util.text.LogMessageBuilder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.database.model.MessageListItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;
import java.util.Date;

/**
 * Reads and moves mail rows across two databases: the per-account database returned by
 * MailDatabase.getDatabase and the shared common database. The table a message lives in depends on
 * its folder's kind.
 */
public class MessageStore {

    private Context context;

    public MessageListItem[] getMessageList(long accountId, long folderId, int start, int count) {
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
            int kind = FolderLookup.findFolderById(accountId, folderId).kind;
            String tableName = MailStore.getTableName(1, kind);
            String sortColumn = MailStore.getSortColumn(kind);
            // The " DESC" appended below binds to the last term here. Kind 4 gives "ORDER BY col
            // DESC, message_type DESC, message_id DESC"; other kinds give "ORDER BY col DESC,
            // message_id DESC". The trailing message_id keeps ties in a fixed order between pages.
            String orderBy = kind == 4 ? sortColumn + " DESC, message_type" : sortColumn;
            // start is 1-based. With start 1 and count 20 the query uses LIMIT 20 OFFSET 0; with
            // start 21 it uses OFFSET 20.
            MessageListItem[] items = getConditionFolderList(userDb, commonDb,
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
            throw sneakyThrow(LogMessageBuilder.logAndWrap("getMessageList SQLException : ", e, e));
        }
    }

    /**
     * Returns null if messageIds is null or either folder is unknown, and an empty array for an
     * empty input. Otherwise the array is as long as messageIds.
     */
    public long[] moveMessages(long accountId, long fromFolderId, long toFolderId, long[] messageIds) throws DatabaseException {
        if (messageIds == null) {
            Logger.error("moveMessage : No messageId");
            return null;
        }
        long[] movedIds = new long[messageIds.length];
        Folder fromFolder = FolderLookup.findFolderById(accountId, fromFolderId);
        if (fromFolder == null) {
            return null;
        }
        Folder toFolder = FolderLookup.findFolderById(accountId, toFolderId);
        if (toFolder == null) {
            return null;
        }
        for (int i = 0; i < messageIds.length; i++) {
            long movedId = moveSingleMessage(accountId, fromFolder, toFolder, messageIds[i], null);
            // Stops at the first failed move. Earlier ids stay filled, and the failed entry and
            // all later ones stay 0.
            if (movedId < 0) {
                return movedIds;
            }
            movedIds[i] = movedId;
        }
        return movedIds;
    }

    /**
     * Moves one message inside its own immediate transactions on both databases, begun common
     * first, then user. Returns the message's id after the move, or -1.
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
        SQLiteDatabase commonDb = commonDatabase.getWritableDatabase();
        SQLiteDatabase userDb = userDatabase.getWritableDatabase();
        long newMessageId;
        try {
            commonDatabase.beginImmediateTransaction(commonDb);
            userDatabase.beginImmediateTransaction(userDb);
            // A change of kind means a change of table, so the row is copied and gets a new id.
            // Within one kind only folder_id changes and the id is kept.
            if (fromFolder.kind != toFolder.kind) {
                int fromBoxType = MailStore.toBoxType(fromFolder.kind);
                int toBoxType = MailStore.toBoxType(toFolder.kind);
                // A box type of -1 on one side takes the other side's value, so the copy always
                // gets two box types.
                if (fromBoxType == -1) {
                    fromBoxType = toBoxType;
                }
                if (toBoxType == -1) {
                    toBoxType = fromBoxType;
                }
                if (!MailStore.updateMessageStatus(this.context, commonDb, userDb, accountId, 1, toFolder.kind, 1, true)) {
                    newMessageId = -1;
                } else {
                    newMessageId = MailStore.copyMessageWithDate(commonDb, userDb, accountId, 1, toFolder, fromFolder, toBoxType, fromBoxType, messageId, date);
                }
            } else {
                // Passes false because the pending operation is queued just below, with both ids,
                // for every successful path.
                updateMessageFolder(commonDb, userDb, accountId, 1, fromFolder, toFolder, messageId, false);
                newMessageId = messageId;
            }
            // On success applyPending is the closing call. Every other exit, including a negative
            // id, reaches finishTransactions.
            if (newMessageId >= 0) {
                PendingMessageOps.enqueueWithNewIds(2, accountId, fromFolder.id, toFolder.id, messageId, newMessageId);
                PendingMessageOps.applyPending(commonDatabase, commonDb, null, null, userDatabase, userDb);
                return newMessageId;
            }
        } catch (SQLException e) {
            Logger.error("moveMessage SQLException : " + e);
            PendingMessageOps.finishTransactions(commonDatabase, commonDb, null, null, userDatabase, userDb);
            throw new DatabaseException(e);
        } catch (Throwable th) {
            PendingMessageOps.finishTransactions(commonDatabase, commonDb, null, null, userDatabase, userDb);
            throw th;
        }
        PendingMessageOps.finishTransactions(commonDatabase, commonDb, null, null, userDatabase, userDb);
        return -1;
    }

    /**
     * Runs inside transactions the caller already holds on commonDb and userDb, and neither begins
     * nor ends them. Returns -1 when a folder is unknown or the cross-kind move fails.
     */
    public long moveMessage(long accountId, long fromFolderId, long toFolderId, long messageId, SQLiteDatabase commonDb, SQLiteDatabase userDb) throws DatabaseException {
        long movedMessageId = messageId;
        Folder fromFolder = FolderLookup.findFolderById(accountId, fromFolderId);
        if (fromFolder == null) {
            return -1;
        }
        Folder toFolder = FolderLookup.findFolderById(accountId, toFolderId);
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
                if (!MailStore.moveMessages(this.context, commonDb, userDb, accountId, 1, toFolder.kind, 1, true, true)) {
                    return -1;
                }
                movedMessageId = MailStore.copyMessageToFolder(commonDb, userDb, accountId, 1, toFolder, fromFolder, toBoxType, fromBoxType, movedMessageId, null, true);
                if (movedMessageId < 0) {
                    return -1;
                }
            } else {
                // Passes true because, unlike moveSingleMessage, this path queues nothing itself.
                updateMessageFolder(commonDb, userDb, accountId, 1, fromFolder, toFolder, movedMessageId, true);
            }
            return movedMessageId;
        } catch (SQLException e) {
            throw LogMessageBuilder.logAndWrap("moveMessage SQLException : ", e, e);
        }
    }

    /**
     * The table comes from toFolder.kind, which equals fromFolder.kind in both callers.
     * imap_move_flag is reset to 0 and move_before_folder_id keeps the source folder.
     */
    public long updateMessageFolder(SQLiteDatabase commonDb, SQLiteDatabase userDb, long accountId, int mailType, Folder fromFolder, Folder toFolder, long messageId, boolean enqueue) {
        userDb.execSQL(LogMessageBuilder.startBuilder("UPDATE ").append(MailStore.getTableName(1, toFolder.kind)).append(" SET imap_move_flag = 0").append(", folder_id = ").append(toFolder.id).append(", move_before_folder_id = ").append(fromFolder.id).append(" WHERE message_id = ").append(messageId).toString());
        if (enqueue) {
            PendingMessageOps.enqueueWithNewIds(2, accountId, fromFolder.id, toFolder.id, messageId, messageId);
        }
        MailStore.updateMessage(commonDb, userDb, accountId, mailType, fromFolder, toFolder, messageId, messageId);
        return messageId;
    }

    /**
     * Moves each message from the folder of type 2 to the folder of type 1. Each Pair holds a Long
     * message id and a Date that is passed to the copy.
     */
    public Stats[] moveMessagesToSend(long accountId, Pair[] pairs) throws DatabaseException {
        if (pairs == null) {
            Logger.error("moveMessageToSend : No messageId");
            return null;
        }
        Stats[] statsArr = new Stats[pairs.length];
        Folder fromFolder = FolderLookup.findFolderByType(accountId, 2);
        if (fromFolder == null) {
            return null;
        }
        Folder toFolder = FolderLookup.findFolderByType(accountId, 1);
        if (toFolder == null) {
            return null;
        }
        for (int i = 0; i < pairs.length; i++) {
            // The reply/forward state is updated before the move, while the message still has its
            // old id.
            statsArr[i] = MailStore.updateReplayOrForwardState(accountId, ((Long) pairs[i].first).longValue(), 1, this.context);
            long newMessageId = moveSingleMessage(accountId, fromFolder, toFolder, ((Long) pairs[i].first).longValue(), (Date) pairs[i].second);
            if (newMessageId < 0) {
                // On failure this slot and every later slot stay null. Messages already moved keep
                // their Stats.
                statsArr[i] = null;
                return statsArr;
            }
            if (statsArr[i] == null) {
                statsArr[i] = new Stats();
            }
            // These Stats fields carry the account id, the destination folder id and the new
            // message id, not counts.
            statsArr[i].totalCount = accountId;
            statsArr[i].unreadCount = toFolder.id;
            statsArr[i].sentCount = newMessageId;
            // The send history is recorded under the id the message has after the move.
            new SendHistoryStore(this.context).recordSendHistory(accountId, newMessageId, 1);
        }
        return statsArr;
    }

    public boolean setMessageInfo(long accountId, long folderId, FolderSnapshot[] infos) throws DatabaseException {
        Folder folder = FolderLookup.findFolderById(accountId, folderId);
        if (folder == null) {
            Logger.error("setMessageInfo : parameter error");
            return false;
        }
        // Stops at the first info that fails. Infos written before it are not rolled back. An
        // empty array returns true.
        for (FolderSnapshot info : infos) {
            if (!MailStore.setMessageInfo(this.context, accountId, 1, folder, info)) {
                Logger.error("setMessageInfo : setMessageInfoExec error");
                return false;
            }
        }
        return true;
    }

    public boolean setMessageStatuses(long accountId, long folderId, Paging[] statuses) {
        return MailStore.setImapMessageStatus(accountId, folderId, FolderLookup.findFolderById(accountId, folderId).kind, statuses);
    }

    /**
     * A field value of -1 means "leave this column unchanged". page, total and offset carry the
     * IMAP add, move and sync flags.
     */
    public boolean setMessageStatus(long accountId, long folderId, Paging status, SQLiteDatabase commonDb, SQLiteDatabase userDb) throws DatabaseException {
        int kind = FolderLookup.findFolderById(accountId, folderId).kind;
        try {
            String tableName = MailStore.getTableName(1, kind);
            String unifiedTableName = MailStore.getIntegrateTableName(kind);
            StringBuffer stringBuffer = new StringBuffer();
            ContentValues contentValues = new ContentValues();
            long messageId = status.messageId;
            int replayState = status.replayState;
            int forwardState = status.forwardState;
            int readState = status.readState;
            int protectionState = status.protectionState;
            int openState = status.openState;
            int favorite = status.favorite;
            int imapAddFlag = status.page;
            int imapMoveFlag = status.total;
            int statusSynchronizeFlag = status.offset;
            int markFlag1 = status.markFlag1;
            int markFlag2 = status.markFlag2;
            int markFlag3 = status.markFlag3;
            int secretState1 = status.secretState1;
            int secretState2 = status.secretState2;
            // The per-account table gets every changed column. The unified table only gets the
            // user-visible states, so the three IMAP flags never go into contentValues.
            contentValues.clear();
            stringBuffer.setLength(0);
            stringBuffer.append("UPDATE ");
            stringBuffer.append(tableName);
            stringBuffer.append(" SET ");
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
            stringBuffer.append(" WHERE message_id = ");
            stringBuffer.append(messageId);
            stringBuffer.append(" AND folder_id = ");
            stringBuffer.append(folderId);
            // With only readState 1 and favorite 0 set, this runs "UPDATE t SET  read_state = 1,
            // favorite = 0 WHERE message_id = m AND folder_id = f".
            userDb.execSQL(stringBuffer.toString());
            if (contentValues.size() != 0) {
                try {
                    commonDb.update(unifiedTableName, contentValues, "account_id = ? AND message_id = ? AND folder_id = ?", new String[]{String.valueOf(accountId), String.valueOf(messageId), String.valueOf(folderId)});
                } catch (Exception e) {
                    // A failure on the unified table is only logged, and the method still returns
                    // true because the per-account update has already run.
                    Logger.warn("setMessageStatus : unifiedTable update nothing.");
                }
            }
            return true;
        } catch (SQLException e) {
            throw LogMessageBuilder.logAndWrap("setMessageStatus SQLException : ", e, e);
        }
    }
}
