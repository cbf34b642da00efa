/*
 * Runs a flag sync for one folder of an IMAP account as listener operation 8. It loads and
 * prepares the account and rejects any receive protocol other than 1 with CommException(301). It
 * then builds a FlagSyncer over the store for the account's receive server and calls loadPending
 * before syncFlags. Every exception, cancellation included, goes to one catch that logs it,
 * reports failure with the controller's error type and passes it to the controller's error
 * handler.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

class FlagUpdateTask implements Runnable {
    final long accountId;
    final MessagingController controller;
    final long folderId;

    FlagUpdateTask(MessagingController controller, long accountId, long folderId) {
        this.controller = controller;
        this.accountId = accountId;
        this.folderId = folderId;
    }

    @Override
    public void run() {
        this.controller.listeners.onOperation8Started(this.accountId, this.folderId);
        try {
            MessagingController.checkCanceled();
            Account account = AccountDatabase.getAccountInfoById(this.accountId);
            this.controller.prepareAccount(account);
            if (account.receiveServer.protocol != 1) {
                throw new CommException(301);
            } else {
                Folder folder = FolderLookup.getFolder(this.accountId, this.folderId);
                // The store instance is obtained for this account from the URI built out of its
                // receive server settings.
                ImapStore store = ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer), this.controller.context, this.accountId);
                FlagSyncer flagSyncer = new FlagSyncer(this.controller, store, this.accountId, folder, this.controller.listeners);
                flagSyncer.loadPending();
                flagSyncer.syncFlags();
                // Completion is reported only after this last cancel check, so a cancel during the
                // sync ends on the failure path.
                MessagingController.checkCanceled();
                this.controller.listeners.onOperation8Completed(this.accountId, this.folderId);
            }
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.reflectMessagesFlags()", e);
            this.controller.listeners.onOperation8Failed(this.accountId, this.folderId, e, this.controller.getErrorType());
            this.controller.handleError(e);
        }
    }
}
