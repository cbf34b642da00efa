/*
 * Removes the messages that the local store has reserved for deletion from one IMAP folder, then
 * clears the local bookkeeping for them. countMessages loads the reserved UIDs into messageIds,
 * and it must run before deleteMessages, because deleteMessages reads that field and returns at
 * once without it. deleteMessages flags each message found on the server as DELETED, reports
 * progress to the callback and can expunge. It then drops the reservations and the UID-table rows
 * and resets messageIds to null.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to execute deletion.
 *
 */
class DeleteMessagesHelper {
    private final ImapStore store;
    private final long mailboxId;
    private final Folder mailboxInfo;
    private final MessagingListener callback;
    private final MessageStore idStore;
    /**
     * Holds the reserved UIDs from the last countMessages call. It is null when none are pending,
     * and deleteMessages sets it back to null when it finishes.
     */
    private String[] messageIds;
    final MessagingController owner;

    /**
     * コンストラクタ.
     * @param com MessagingController
     * @param store ImapStore
     * @param mailboxId long
     * @param mailboxInfo Folder
     * @param callback MessagingListener
     */
    DeleteMessagesHelper(MessagingController com, ImapStore store, long mailboxId,
            Folder mailboxInfo, MessagingListener callback) {
        owner = com;
        this.store = store;
        this.mailboxId = mailboxId;
        this.mailboxInfo = mailboxInfo;
        this.callback = callback;
        idStore = new MessageStore(com.context);
        this.messageIds = null;
    }

    /**
     * Get the numebr of deletion target messags.
     * @throws DatabaseException database error
     * @return the numebr of deletion target messags
     */
    int countMessages() throws DatabaseException {
        this.messageIds = idStore.getDeleteReservedUids(mailboxId, mailboxInfo.id);

        // An empty result becomes null, so deleteMessages treats it like a missing list and
        // returns early.
        if ((messageIds == null) || (messageIds.length <= 0)) {
            messageIds = null;
            return 0;
        }

        return messageIds.length;
    }

    /**
     * Delete messages.
     * @param deleteCompleted flag for completed deletion
     * @throws CommException network error
     * @throws DatabaseException database error
     */
    void deleteMessages(boolean deleteCompleted) throws CommException, DatabaseException {
        MessagingController.checkCanceled();
        long accountId = mailboxId;
        long folderId = mailboxInfo.id;
        int messageSize = messageIds != null ? messageIds.length : 0;

        if (messageSize == 0) {
            return;
        }

        List<String> deletedMessageUids = new ArrayList<String>();
        ImapFolder folder = store.getFolder(mailboxInfo.name);
        owner.validateFolder(folder);

        try {
          // Messages are flagged only when the folder reports that it is open. The owner then
          // reopens it read-write before any flag is set.
          if (folder.isOpen()) {
            folder = owner.openRemoteFolder(store, accountId, mailboxInfo, OpenMode.READ_WRITE);
            for (int i = 0; i < messageSize; i++) {
              // An empty UID is skipped with no progress report and no server lookup.
              if (TextUtils.isEmpty(messageIds[i])) {
                continue;
              }
              callback.onOperation9Progress(accountId, folderId, i, messageSize);
              MimePart message = folder.getMessage(messageIds[i]);
              // Only UIDs for which the server still returns a message are collected, so the UID
              // table below is cleaned for those UIDs alone.
              if (message != null) {
                message.setFlag(MessageFlag.DELETED, true);
                deletedMessageUids.add(messageIds[i]);
              }
            }

            // Expunging depends on an account setting. Without it, the messages stay on the server
            // carrying the DELETED flag.
            if (SettingsStore.getServerMailDeleteForImap(accountId)) {
              folder.expunge();
            }
          }
        } finally {
            // endOperation and close(false) run even when flagging throws, so the operation and
            // the folder are released on every path.
            owner.endOperation();
            folder.close(false);
        }

        callback.onOperation9Progress(accountId, folderId, messageSize, messageSize);

        // Reservations are dropped for every loaded UID, including empty ones and ones missing on
        // the server. For example, with {"10", "", "12"} and only 10 on the server, progress goes
        // out for indexes 0 and 2 and then 3 of 3. All three reservations are deleted, but only
        // "10" is removed from the UID table.
        if (messageIds != null) {
            idStore.deleteReservedMessages(accountId, folderId, messageIds, deleteCompleted);
        }

        if (deletedMessageUids.size() > 0) {
          // Remove the deleted UIDs from the UID table
          ImapUidDatabase uidl = new ImapUidDatabase();
          uidl.deleteAllUids(accountId, folderId,
                  deletedMessageUids.toArray(new String[deletedMessageUids.size()]));
        }

        messageIds = null;
    }
}
