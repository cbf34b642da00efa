/*
 * Deletes, on the IMAP server, the folder that FolderLookup maps to this account and message id,
 * and reports operation-9 Started, then Completed or Failed. It loads the account, requires
 * receive protocol 1, and gets the remote folder by the local folder's name. Only when that folder
 * exists is it opened read-write and deleted. The finally then ends the operation and closes the
 * folder in either case. Errors, including a failed delete, go to the Failed event and
 * handleError.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

class DeleteMessageTask implements Runnable {
    final long accountId;
    final MessagingController owner;
    final long messageId;

    DeleteMessageTask(MessagingController controller, long accountId, long messageId) {
        this.owner = controller;
        this.accountId = accountId;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        this.owner.listeners.onOperation9Started(this.accountId, this.messageId);
        try {
            MessagingController.checkCanceled();
            Account accountInfoById = AccountDatabase.getAccountInfoById(this.accountId);
            this.owner.prepareAccount(accountInfoById);
            if (accountInfoById.receiveServer.protocol != 1) {
                throw new CommException(301);
            }
            Folder folderInfo = FolderLookup.getFolderInfo(this.accountId, this.messageId);
            ImapStore imapStore = ImapStore.getInstance(ImapStore.getStoreUri(accountInfoById.receiveServer), this.owner.context, this.accountId);
            ImapFolder folder = imapStore.getFolder(folderInfo.name);
            // Registered with the controller before the existence check. The finally below ends
            // the operation whether or not the folder was opened.
            this.owner.trackConnection(folder);
            try {
                // A missing folder is not an error: nothing is deleted and Completed is still
                // reported.
                if (folder.exists()) {
                    // The variable is replaced by the opened folder, so the finally closes the
                    // read-write instance rather than the one from getFolder.
                    folder = this.owner.openRemoteFolder(imapStore, accountInfoById, folderInfo, OpenMode.READ_WRITE);
                    folder.delete();
                }
            } finally {
                this.owner.endOperation();
                folder.close(false);
            }
            MessagingController.checkCanceled();
            this.owner.listeners.onOperation9Completed(this.accountId, this.messageId);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.deleteMessageCompletely()", e);
            this.owner.listeners.onOperation9Failed(this.accountId, this.messageId, e, this.owner.getErrorType());
            this.owner.handleError(e);
        }
    }
}
