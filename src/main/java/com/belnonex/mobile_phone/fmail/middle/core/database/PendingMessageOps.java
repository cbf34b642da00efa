/*
 * Queues message operations in memory and makes them durable around the commit of several mail
 * database transactions. Callers enqueue operations into a static pending list, or into a separate
 * deferred list between beginDeferred and flushDeferred or cancelDeferred. applyPending writes the
 * queue as rows of the consistency database's messages table, commits the spam, other and message
 * transactions, and then deletes those rows. finishTransactions instead rolls all of them back and
 * drops the queue. Rows still in the table are what isNothingPending reports and what
 * replayPending later reapplies to the common database, one row at a time in rowid order.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnonex.mobile_phone.fmail.middle.core.charset.PersistentFileRegistry;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileRegistry;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PendingMessageOps {
    /**
     * Shared by every caller of this class; it is emptied only by finishTransactions and by
     * applyPending after its commits.
     */
    private static ArrayList pendingOps = new ArrayList();
    // Non-null while operations are being collected separately until flushDeferred()
    private static ArrayList deferredOps = null;

    /**
     * Records one operation for an account, folder and message. While deferral is active the
     * record goes to deferredOps and is not written by applyPending until it is flushed; otherwise
     * it goes straight to pendingOps.
     */
    public static void enqueue(int operation, long accountId, long folderId,
            long messageId) {
        AttachmentRef ref = new AttachmentRef(operation, accountId, folderId,
                messageId);
        if (deferredOps == null) {
            pendingOps.add(ref);
        } else {
            deferredOps.add(ref);
        }
    }

    /**
     * Uses the same routing as enqueue, but the record also carries a new message id and a
     * timestamp.
     */
    public static void enqueueWithNewIds(int operation, long accountId, long folderId,
            long messageId, long newMessageId, long timestamp) {
        AttachmentRef ref = new AttachmentRef(operation, accountId, folderId,
                messageId, newMessageId, timestamp);
        if (deferredOps == null) {
            pendingOps.add(ref);
        } else {
            deferredOps.add(ref);
        }
    }

    /**
     * Abandons the whole unit of work. It clears the file registries and rolls back the spam
     * transaction. It then rolls back the other and message transactions when their helpers are
     * non-null, and discards both queues.
     */
    public static void finishTransactions(MailDatabaseHelper msgHelper,
            SQLiteDatabase msgWrite, MailDatabaseHelper otherHelper,
            SQLiteDatabase otherWrite,
            MailDatabaseHelper spamHelper, SQLiteDatabase spamWrite) {
        HashMap helperMap = new HashMap();
        HashMap dbMap = new HashMap();
        helperMap.put(Long.valueOf(1L), spamHelper);
        dbMap.put(spamHelper, spamWrite);
        PersistentFileRegistry.deleteSaved();
        TempFileRegistry.clear();
        if (!helperMap.isEmpty()) {
            Iterator iter = helperMap.values().iterator();
            while (iter.hasNext()) {
                MailDatabaseHelper helper = (MailDatabaseHelper) iter.next();
                helper.rollback((SQLiteDatabase) dbMap.get(helper));
            }
        }
        if (otherHelper != null) {
            otherHelper.rollback(otherWrite);
        }
        if (msgHelper != null) {
            msgHelper.rollback(msgWrite);
        }
        deferredOps = null;
        pendingOps.clear();
    }

    /**
     * Starts a fresh deferred list. A list that is already open is replaced, so its unflushed
     * records are dropped.
     */
    public static void beginDeferred() {
        deferredOps = new ArrayList();
    }

    /**
     * Appends the deferred records to the end of pendingOps in their queued order and ends
     * deferral. Example: two enqueues after beginDeferred leave pendingOps untouched; this call
     * moves both, and later enqueues go to pendingOps again. Does nothing when deferral is not
     * active.
     */
    public static void flushDeferred() {
        if (deferredOps != null) {
            Iterator iter = deferredOps.iterator();
            while (iter.hasNext()) {
                AttachmentRef ref = (AttachmentRef) iter.next();
                pendingOps.add(ref);
            }
            deferredOps = null;
        }
    }

    /**
     * Ends deferral and drops its records; records already in pendingOps are kept.
     */
    public static void cancelDeferred() {
        deferredOps = null;
    }

    /**
     * Looks only at the deferred list. Returns true when deferral is active and the list holds at
     * least one record, and false otherwise, even if pendingOps is not empty.
     */
    public static boolean hasPending() {
        boolean hasPending = false;
        if (deferredOps != null && deferredOps.size() > 0) {
            hasPending = true;
        }
        return hasPending;
    }

    /**
     * Wraps the single spam helper in a one-entry map keyed 1, and its database in a map keyed by
     * that helper, which is the shape the map-taking overload reads.
     */
    public static void applyPending(MailDatabaseHelper msgHelper,
            SQLiteDatabase msgWrite, MailDatabaseHelper otherHelper,
            SQLiteDatabase otherWrite,
            MailDatabaseHelper spamHelper, SQLiteDatabase spamWrite) {
        HashMap helperMap = new HashMap();
        HashMap dbMap = new HashMap();
        helperMap.put(Long.valueOf(1L), spamHelper);
        dbMap.put(spamHelper, spamWrite);
        applyPending(msgHelper, msgWrite, otherHelper, otherWrite,
                helperMap, dbMap);
    }

    /**
     * Order matters here. The operation rows are committed to the consistency database before any
     * data transaction commits, and they are deleted only after all of those transactions have
     * committed. If the process stops in between, the rows remain for isNothingPending and
     * replayPending.
     */
    public static void applyPending(MailDatabaseHelper msgHelper,
            SQLiteDatabase msgWrite, MailDatabaseHelper otherHelper,
            SQLiteDatabase otherWrite,
            HashMap spamHelperMap, HashMap spamDbMap) {
        MailDatabaseHelper pendingHelper = MailDatabase
                .getConsistencyDatabase();
        SQLiteDatabase pendingWrite = null;
        // Deferred records are flushed first, so they are written and cleared together with the
        // rest.
        flushDeferred();
        if (pendingOps.size() > 0) {
            pendingWrite = pendingHelper.getWritableDatabase();
            pendingHelper.beginImmediateTransaction(pendingWrite);
            ContentValues values = new ContentValues();
            Iterator iter = pendingOps.iterator();
            while (iter.hasNext()) {
                AttachmentRef ref = (AttachmentRef) iter.next();
                // One ContentValues object is reused, so it is cleared before each row to drop the
                // previous record's values.
                values.clear();
                values.put("account_id", Long.valueOf(ref.accountId));
                values.put("folder_id", Long.valueOf(ref.folderId));
                // Fields map to columns as follows: messageId to new_folder_id, attachmentId to
                // message_id and size to new_message_id. replayPending reads the columns back into
                // the same fields, so both places must change together.
                values.put("new_folder_id", Long.valueOf(ref.messageId));
                values.put("message_id", Long.valueOf(ref.attachmentId));
                values.put("new_message_id", Long.valueOf(ref.size));
                values.put("operation_id", Integer.valueOf(ref.type));
                // insertOrThrow raises SQLException on a failed insert instead of returning -1.
                // That ends this method before any data transaction is committed.
                pendingWrite.insertOrThrow("messages", null, values);
            }
            pendingHelper.commit(pendingWrite);
        }
        PersistentFileRegistry.clearAll();
        if (spamHelperMap != null && !spamHelperMap.isEmpty()) {
            Iterator iter = spamHelperMap.values().iterator();
            while (iter.hasNext()) {
                MailDatabaseHelper helper = (MailDatabaseHelper) iter.next();
                // Null helpers in the map are skipped. Each helper's database is looked up in
                // spamDbMap using the helper itself as the key.
                if (helper != null) {
                    helper.commit((SQLiteDatabase) spamDbMap.get(helper));
                }
            }
        }
        TempFileRegistry.deleteAll();
        if (otherHelper != null) {
            otherHelper.commit(otherWrite);
        }
        if (msgHelper != null) {
            msgHelper.commit(msgWrite);
        }
        if (pendingOps.size() > 0) {
            // pendingWrite is non-null here only because the same size check guarded its
            // assignment, and nothing between the two checks changes pendingOps.
            pendingHelper.beginImmediateTransaction(pendingWrite);
            pendingWrite.delete("messages", null, null);
            pendingHelper.commit(pendingWrite);
            pendingOps.clear();
        }
    }

    /**
     * Returns true at once when MailDatabase.isReady() reports true. Otherwise it returns true
     * only when the messages table has no rows or the query gives a null cursor; the query fetches
     * rowids only to count them.
     */
    public static boolean isNothingPending() throws DatabaseException {
        boolean isNothingPending = MailDatabase.isReady();
        if (!isNothingPending) {
            SQLiteDatabase pendingDb = MailDatabase.getConsistencyDatabase()
                    .getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = pendingDb.rawQuery("SELECT rowid FROM messages", null);
                if (cursor == null || cursor.getCount() == 0) {
                    isNothingPending = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isNothingPending;
    }

    /**
     * Replays operation type 1. The message is looked up in the account database by protocol: 0
     * goes through PopMessageStore and 1 through MessageStore. It is skipped when isImapDeleted
     * says so, and any other protocol leaves the header null. When a header exists but the common
     * database lacks that message, its record is copied across.
     */
    private static void applyMarkOp(Account account, Folder folder,
            long messageId, SQLiteDatabase msgWrite, SQLiteDatabase msgRead,
            PopMessageStore messageStore, MessageStore legacyStore)
            throws DatabaseException {
        MessageRecord header = null;
        int msgIdType = account.receiveServer.protocol;
        if (!MailStore.isImapDeleted(msgRead, msgIdType, folder, messageId)) {
            if (msgIdType == 0) {
                header = messageStore.getMessageInfo(account.id, folder.id,
                        messageId, folder.kind);
            } else if (msgIdType == 1) {
                header = legacyStore.getUndeletedMessageHeader(account.id,
                        folder.id, messageId, folder.kind);
            }
        }
        boolean needsUpdate = false;
        if (header != null
                && !IntegrateMessageDao.existsMessage(msgWrite, account.id,
                        folder.id, folder.kind, header.messageId)) {
            needsUpdate = true;
        }
        if (needsUpdate) {
            MailStore.copyMessageRecord(msgWrite, msgRead, account.id,
                    account.receiveServer.protocol, folder, header.messageId);
        }
    }

    // Replays the operations recorded in the consistency database, deleting each row once handled.
    public static void replayPending(Context context) throws DatabaseException {
        // The outer finally sets the ready flag even when there are no rows or a step throws, so
        // afterwards isNothingPending returns true without querying.
        try {
            MailDatabaseHelper msgOpHelper = MailDatabase.getConsistencyDatabase();
            SQLiteDatabase msgOpDb = msgOpHelper.getWritableDatabase();
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT rowid, account_id, folder_id, new_folder_id,");
            buf.append(" message_id, new_message_id, operation_id");
            buf.append(" FROM messages");
            buf.append(" ORDER BY rowid");
            ArrayList loadedOps;
            Cursor cursor = null;
            // All rows are read into loadedOps and the cursor is closed before any write or delete
            // touches the table.
            try {
                cursor = msgOpDb.rawQuery(buf.toString(), null);
                if (cursor == null || !cursor.moveToFirst()) {
                    loadedOps = null;
                } else {
                    loadedOps = new ArrayList();
                    do {
                        // Column indexes follow the select list: operation_id goes to type, then
                        // account_id, folder_id, new_folder_id, message_id and new_message_id go
                        // to the id fields, and rowid goes to state, which is later used to delete
                        // the row. Example: a row with rowid 7 and operation_id 2 becomes a move,
                        // followed by DELETE FROM messages WHERE rowid=7.
                        AttachmentRef ref = new AttachmentRef(cursor.getInt(6), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getInt(0));
                        loadedOps.add(ref);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (loadedOps == null || loadedOps.isEmpty()) {
                return;
            }
            PopMessageStore messageStore = new PopMessageStore(context);
            MessageStore legacyStore = new MessageStore(context);
            msgOpHelper.beginImmediateTransaction(msgOpDb);
            MailDatabaseHelper msgWriteHelper = null;
            SQLiteDatabase msgWriteDb = null;
            try {
                HashMap helperMap = null;
                HashMap dbMap = null;
                Iterator iter = loadedOps.iterator();
                while (iter.hasNext()) {
                    AttachmentRef ref2 = (AttachmentRef) iter.next();
                    if (helperMap == null) {
                        helperMap = new HashMap();
                    }
                    SQLiteDatabase msgReadDb;
                    // Each account's helper is opened once and cached by account id. Its readable
                    // database is cached in dbMap, keyed by the helper, so later rows for the same
                    // account reuse both.
                    MailDatabaseHelper srcHelper = (MailDatabaseHelper) helperMap.get(Long.valueOf(ref2.accountId));
                    if (srcHelper == null) {
                        SQLiteOpenHelper newHelper = MailDatabase.getDatabase(ref2.accountId);
                        helperMap.put(Long.valueOf(ref2.accountId), newHelper);
                        msgReadDb = newHelper.getReadableDatabase();
                        if (dbMap == null) {
                            dbMap = new HashMap();
                        }
                        dbMap.put(newHelper, msgReadDb);
                    } else {
                        msgReadDb = (SQLiteDatabase) dbMap.get(srcHelper);
                    }
                    Account account2 = AccountDatabase.getAccountInfoById(ref2.accountId);
                    int msgIdType = account2.receiveServer.protocol;
                    Folder folder = null;
                    // The folder is resolved by protocol, 0 through FolderDao and 1 through
                    // FolderLookup. When no folder is found the operation is skipped, but its row
                    // is still deleted below.
                    if (msgIdType == 0) {
                        folder = FolderDao.getFolderById(ref2.accountId, ref2.folderId);
                    } else if (msgIdType == 1) {
                        folder = FolderLookup.getFolder(ref2.accountId, ref2.folderId);
                    }
                    if (folder != null) {
                        // The common database transaction opens lazily, on the first row whose
                        // folder resolves, so a run with no resolvable folders never opens it.
                        if (msgWriteHelper == null) {
                            msgWriteHelper = MailDatabase.getCommonDatabase();
                            msgWriteDb = msgWriteHelper.getWritableDatabase();
                            msgWriteHelper.beginImmediateTransaction(msgWriteDb);
                        }
                        // Type 1 marks, 2 moves and 3 removes. Any other value is skipped, but its
                        // row is still deleted.
                        int opType = ref2.type;
                        if (opType != 1) {
                            if (opType == 2) {
                                applyMoveOp(account2, folder, ref2.messageId, ref2.attachmentId, ref2.size, msgWriteDb, msgReadDb, messageStore, legacyStore);
                            } else if (opType == 3) {
                                applyRemoveOp(account2, folder, ref2.attachmentId, msgWriteDb, msgReadDb, messageStore, legacyStore);
                            }
                        } else {
                            applyMarkOp(account2, folder, ref2.attachmentId, msgWriteDb, msgReadDb, messageStore, legacyStore);
                        }
                    }
                    // buf is reused for the per-row delete, which runs inside the consistency
                    // database transaction opened above.
                    buf.setLength(0);
                    buf.append("DELETE FROM messages");
                    buf.append(" WHERE rowid=");
                    buf.append(ref2.state);
                    msgOpDb.execSQL(buf.toString());
                }
            } finally {
                // Commit is called on both databases even when an apply step throws, so the
                // deletes made before the failure go through together with the common database
                // changes made so far.
                if (msgWriteHelper != null) {
                    msgWriteHelper.commit(msgWriteDb);
                }
                msgOpHelper.commit(msgOpDb);
            }
        } finally {
            MailDatabase.setReady(true);
        }
    }

    /**
     * Replays operation type 2. It resolves the destination folder from newFolderId and looks up
     * newMessageId there, unless the folder is missing or the message is IMAP-deleted. It calls
     * deleteMessageRecords, with both folders and both ids, only when that header exists and the
     * common database does not yet hold newMessageId in the destination folder.
     */
    private static void applyMoveOp(Account account, Folder folder, long newFolderId,
            long messageId, long newMessageId, SQLiteDatabase msgWrite,
            SQLiteDatabase msgRead, PopMessageStore messageStore,
            MessageStore legacyStore) throws DatabaseException {
        MessageRecord header = null;
        int msgIdType = account.receiveServer.protocol;
        Folder folder2 = null;
        if (msgIdType == 0) {
            folder2 = FolderDao.getFolderById(account.id, newFolderId);
        } else if (msgIdType == 1) {
            folder2 = FolderLookup.getFolder(account.id, newFolderId);
        }
        if (!(folder2 == null ||
                MailStore.isImapDeleted(msgRead, msgIdType, folder2, newMessageId))) {
            if (msgIdType == 0) {
                header = messageStore.getMessageInfo(account.id, folder2.id,
                        newMessageId, folder2.kind);
            } else if (msgIdType == 1) {
                header = legacyStore.getUndeletedMessageHeader(account.id,
                        folder2.id, newMessageId, folder2.kind);
            }
        }
        boolean needsUpdate = false;
        if (header != null
                && !IntegrateMessageDao.existsMessage(msgWrite, account.id,
                        folder2.id, folder2.kind, newMessageId)) {
            needsUpdate = true;
        }
        if (needsUpdate) {
            MailStore.deleteMessageRecords(msgWrite, msgRead, account.id, account.receiveServer.protocol, folder, folder2, messageId, newMessageId);
        }
    }

    /**
     * Replays operation type 3, using the reverse test of applyMarkOp. It acts only when no header
     * is found for the message while the common database still holds it. Example: if message 42
     * has no header but is still listed in the common table for folder.kind, it is deleted there;
     * if a header for 42 is found, nothing changes.
     */
    private static void applyRemoveOp(Account account, Folder folder,
            long messageId, SQLiteDatabase msgWrite, SQLiteDatabase msgRead,
            PopMessageStore messageStore, MessageStore legacyStore)
            throws DatabaseException {
        MessageRecord header = null;
        int msgIdType = account.receiveServer.protocol;
        if (!MailStore.isImapDeleted(msgRead, msgIdType, folder, messageId)) {
            if (msgIdType == 0) {
                header = messageStore.getMessageInfo(account.id, folder.id,
                        messageId, folder.kind);
            } else if (msgIdType == 1) {
                header = legacyStore.getUndeletedMessageHeader(account.id, folder.id, messageId, folder.kind);
            }
        }
        boolean needsUpdate = false;
        if (header == null
                && IntegrateMessageDao.existsMessage(msgWrite, account.id,
                        folder.id, folder.kind, messageId)) {
            needsUpdate = true;
        }
        if (needsUpdate) {
            MailStore.deleteMessagesByIds(msgWrite,
                    MailStore.getIntegrateTableName(folder.kind), account.id,
                    folder.kind, new long[]{messageId});
        }
    }
}
