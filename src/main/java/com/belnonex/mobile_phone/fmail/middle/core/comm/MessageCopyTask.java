/*
 * Copies messages of an IMAP account server-side as listener operation 15, keyed by the source and
 * destination folder ids. It loads and prepares the account and refuses any receive protocol other
 * than 1 with CommException(301). It looks up the source folder, one Folder for each entry of
 * messageIds, and a FolderSnapshot for destFolderId, then hands these with destUids to
 * MessageCopier.execute. Any exception, cancellation included, is logged, reported as a failure
 * with the controller's error type and passed to the controller's error handler.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;

class MessageCopyTask implements Runnable {
    final long accountId;
    final MessagingController controller;
    final long destFolderId;
    final long[] destUids;
    final long folderId;
    final long[] messageIds;

    /**
     * srcFolderId is kept as folderId, which serves both the listener calls and the source folder
     * lookup.
     */
    MessageCopyTask(MessagingController controller, long accountId, long srcFolderId, long destFolderId, long[] messageIds, long[] destUids) {
        this.controller = controller;
        this.accountId = accountId;
        this.folderId = srcFolderId;
        this.destFolderId = destFolderId;
        this.messageIds = messageIds;
        this.destUids = destUids;
    }

    @Override
    public void run() {
        this.controller.listeners.onOperation15Started(this.accountId, this.folderId, this.destFolderId);
        try {
            MessagingController.checkCanceled();
            Account account = AccountDatabase.getAccountInfoById(this.accountId);
            this.controller.prepareAccount(account);
            if (account.receiveServer.protocol != 1) {
                throw new CommException(301);
            } else {
                int i;
                Folder srcFolder = FolderLookup.getFolder(this.accountId, this.folderId);
                // srcFolders lines up one to one with messageIds: index i is resolved from
                // messageIds[i] through FolderLookup.
                Folder[] srcFolders = new Folder[this.messageIds.length];
                for (i = 0; i < srcFolders.length; i++) {
                    srcFolders[i] = FolderLookup.getFolder(this.accountId, this.messageIds[i]);
                }
                // The snapshot is read by passing the source folder id and destFolderId to
                // getMessageDetailInfo, the same call DuplicateSweeper makes with a message id.
                FolderSnapshot destFolder = new MessageStore(this.controller.context).getMessageDetailInfo(this.accountId, srcFolder.id, this.destFolderId);
                ImapStore store = ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer), this.controller.context, this.accountId);
                new MessageCopier(this.controller, store, account, srcFolder, srcFolders, this.destUids, destFolder).execute();
                // If this check throws, the catch below reports failure instead of completion,
                // even though MessageCopier has already finished.
                MessagingController.checkCanceled();
                this.controller.listeners.onOperation15Completed(this.accountId, this.folderId, this.destFolderId);
            }
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.copyOneMessages()", e);
            this.controller.listeners.onOperation15Failed(this.accountId, this.folderId, this.destFolderId, e, this.controller.getErrorType());
            this.controller.handleError(e);
        }
    }
}
