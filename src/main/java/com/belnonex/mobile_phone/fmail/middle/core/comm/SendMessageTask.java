/*
 * Sends one stored message through the account's outgoing server, moves it to sent storage locally
 * and reports the result. The receive protocol picks the path: 0 uses FolderDao and
 * PopMessageStore, while any other value uses FolderLookup and MessageStore. On that second path
 * the code finds the first folder of kind 1, removes the message's uid from that folder's uid
 * table and reads a snapshot of the moved copy. After success with protocol 1, a follow-up step
 * sets the moved message's status, then refreshes or notifies that folder depending on whether the
 * message had a uid.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;
import android.util.Pair;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SenderStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;

import java.util.ArrayList;
import java.util.Date;

class SendMessageTask implements Runnable {
    final MessagingController controller;
    final long mAccountId;
    final long mMessageId;
    final long mUid;
    final String mServerType;

    SendMessageTask(MessagingController controller, long accountId, long messageId, long uid, String serverType) {
        this.controller = controller;
        this.mAccountId = accountId;
        this.mMessageId = messageId;
        this.mUid = uid;
        this.mServerType = serverType;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.controller.listeners.onOperation7Started(this.mAccountId, this.mMessageId, this.mUid);
        // A one-element array lets SendProgressCallback update the count from inside its
        // callbacks.
        int[] sentCount = new int[1];
        SendMessageForwardingListener outerProgressListener = new SendMessageForwardingListener(this);
        Account account;
        int receiveType;
        // These four are set only on the non-0 protocol path and are read by the protocol-1
        // follow-up after the try.
        MessageStore messageStore = null;
        Folder trashFolder = null;
        MessageRecord detailInfo = null;
        FolderSnapshot folderSnapshot = null;
        try {
            MessagingController.checkCanceled();
            account = AccountDatabase.getAccountInfoById(this.mAccountId);
            receiveType = account.receiveServer.protocol;
            this.controller.prepareAccount(account);
            Folder folderInfo = receiveType == 0 ? FolderDao.getFolderInfo(this.mAccountId, this.mMessageId) : FolderLookup.getFolder(this.mAccountId, this.mMessageId);
            SenderStore sender = SenderStore.getInstance(this.controller.context, SenderStore.getSenderUri(account.sendServer));
            this.controller.trackConnection(sender);
            // One Date serves both the send and the move, so both record the same time.
            Date sentDate = new Date();
            // When mServerType is set it must be a decimal integer string, and it replaces the
            // receive protocol as the type passed to the sender. For example "1" gives 1 even when
            // the account's protocol is 0. A non-numeric value throws into the catch below.
            sender.sendMessage(folderInfo.id, this.mUid, this.mServerType != null ? Integer.parseInt(this.mServerType) : receiveType, this.mAccountId, new SendProgressCallback(this, sentCount, outerProgressListener), sentDate);
            this.controller.endOperation();
            Stats[] results = null;
            if (receiveType == 0) {
                PopMessageStore localStore = new PopMessageStore(this.controller.context);
                ArrayList<Pair<Long, Date>> ids = new ArrayList<>();
                ids.add(new Pair<>(Long.valueOf(this.mUid), sentDate));
                // Only one (uid, sent date) pair is moved, so results[0] describes it.
                results = localStore.moveMessageToSend(this.mAccountId, ids.toArray(new Pair[ids.size()]));
            } else {
                MessageStore imapMessageStore = new MessageStore(this.controller.context);
                int folderCount = FolderLookup.getAllFolderCount(this.mAccountId);
                Folder[] folders = FolderLookup.getAllFolders(this.mAccountId, 1, folderCount);
                if (folders == null) {
                    // A null folder list aborts with code 402 before anything is moved.
                    throw new CommException(402);
                }
                int i = 0;
                // Scans for the first folder whose kind is 1. Its id is used for the uid removal,
                // the snapshot and the follow-up.
                while (true) {
                    if (i >= folders.length) {
                        break;
                    }
                    if (folders[i].kind != 1) {
                        i++;
                    } else {
                        trashFolder = folders[i];
                        break;
                    }
                }
                // Read before the move, so the uid comes from the message's record before it is
                // moved.
                MessageRecord sentDetail = imapMessageStore.getMessageDetailInfo(this.mAccountId, this.mMessageId, this.mUid);
                ArrayList<Pair<Long, Date>> messageInfo = new ArrayList<>();
                messageInfo.add(new Pair<>(Long.valueOf(this.mUid), sentDate));
                results = imapMessageStore.moveMessagesToSend(this.mAccountId, messageInfo.toArray(new Pair[messageInfo.size()]));
                ImapUidDatabase uidDb = new ImapUidDatabase();
                uidDb.deleteAllUids(this.mAccountId, trashFolder.id, new String[]{sentDetail.uid});
                // results[0].sentCount is passed as the key of the snapshot read from the kind-1
                // folder.
                FolderSnapshot sentSnapshot = imapMessageStore.getMessageDetailInfo(this.mAccountId, trashFolder.id, results[0].sentCount);
                detailInfo = sentDetail;
                messageStore = imapMessageStore;
                folderSnapshot = sentSnapshot;
            }
            // Both reports use results[0], so the move must return at least one entry.
            this.controller.listeners.onOperation7Updated(this.mAccountId, results[0].unreadCount, this.mUid, results[0]);
            this.controller.listeners.onOperation7Completed(this.mAccountId, results[0].unreadCount, results[0].sentCount, results[0]);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.sendOneMessage()", e);
            this.controller.listeners.onOperation7Failed(this.mAccountId, this.mMessageId, this.mUid, e, this.controller.getErrorType());
            this.controller.handleError(e);
            // Returning here skips the protocol-1 follow-up. The finally block still runs before
            // the method exits.
            return;
        } finally {
            this.controller.endOperation();
        }
        // Reached only after a successful send and move, because every failure returns above, so
        // account and receiveType are always assigned here.
        if (receiveType == 1) {
            try {
                ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer), this.controller.context, this.mAccountId);
                Paging[] paging = {new Paging()};
                paging[0].messageId = folderSnapshot.messageId;
                // An empty uid resets page to 0 and refreshes the folder. A present uid resets
                // total to 0 and only notifies the folder.
                if (TextUtils.isEmpty(detailInfo.uid)) {
                    paging[0].page = 0;
                    messageStore.setMessageStatuses(this.mAccountId, folderSnapshot.folder.id, paging);
                    this.controller.refreshFolder(this.mAccountId, trashFolder.id, null);
                } else {
                    paging[0].total = 0;
                    messageStore.setMessageStatuses(this.mAccountId, folderSnapshot.folder.id, paging);
                    this.controller.notifyFolder(this.mAccountId, trashFolder.id, null);
                }
            } catch (Exception e2) {
                TransferUtils.logExceptionWithMessage("MessagingController.sendOneMessage():after proc:", e2);
                this.controller.handleError(e2);
            }
        }
    }
}
