/*
 * Loads headers for one account's folder, found from messageId, and reports operation-21 events:
 * Started, then Completed or Failed. It resets the controller's syncResult, builds a
 * SpecifiedFetchCallback that shares a one-element flag, and runs a MessageFetcher's loadHeaders
 * between beginOperation and cleanup. Completed carries the ids from the returned SyncResult.
 * Failed carries the ids the callback collected in the controller's syncResult before the error.
 * Cancel checks come before the work, before loading and after it.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

class SpecifiedFetchTask implements Runnable {
    final long accountId;
    final boolean fetchAll;
    final long messageId;
    final MessagingController owner;
    final long partId;

    SpecifiedFetchTask(MessagingController controller, long accountId, long messageId, long partId, boolean fetchAll) {
        this.owner = controller;
        this.accountId = accountId;
        this.messageId = messageId;
        this.partId = partId;
        this.fetchAll = fetchAll;
    }

    @Override
    public void run() {
        this.owner.listeners.onOperation21Started(this.accountId, this.messageId, this.partId);
        // A fresh SyncResult per run. SpecifiedFetchCallback appends to it during the fetch, and the
        // failure path reads from it.
        this.owner.syncResult = new SyncResult();
        boolean[] fetchedFlags = {false};
        SpecifiedFetchCallback callback = new SpecifiedFetchCallback(this, fetchedFlags);
        try {
            MessagingController.checkCanceled();
            Account accountInfoById = AccountDatabase.getAccountInfoById(this.accountId);
            // Here the protocol check comes before prepareAccount. Any value other than 1 throws
            // CommException 301.
            if (accountInfoById.receiveServer.protocol != 1) {
                throw new CommException(301);
            }
            this.owner.prepareAccount(accountInfoById);
            Folder folderInfo = FolderLookup.getFolderInfo(this.accountId, this.messageId);
            ImapStore imapStore = ImapStore.getInstance(ImapStore.getStoreUri(accountInfoById.receiveServer), this.owner.context, this.accountId);
            // Only fetchAll reads the account's show-mail count limit; otherwise 0 is passed to
            // MessageFetcher.
            int countLimit = this.fetchAll ? SettingsStore.getShowMailCountLimit(this.accountId) : 0;
            MessageFetcher messageFetcher = new MessageFetcher(this.owner, imapStore, accountInfoById, folderInfo, this.partId, countLimit, callback);
            MessagingController.checkCanceled();
            messageFetcher.controller.beginOperation();
            SyncResult result;
            try {
                result = messageFetcher.loadHeaders();
            } finally {
                // cleanup runs in finally, so it also runs when loadHeaders throws, before the
                // exception reaches the outer catch.
                messageFetcher.cleanup();
            }
            MessagingController.checkCanceled();
            // Completed uses the returned result, not the controller's syncResult that the
            // callback filled.
            this.owner.listeners.onOperation21Completed(this.accountId, this.messageId, this.partId, result.accountIds, result.folderIds, result.types, result.messageIds, result.complete);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.getSpecifiedMessage()", e);
            // finish() is called before the accountIds, folderIds, types and messageIds arrays are
            // read for the Failed event.
            this.owner.syncResult.finish();
            this.owner.listeners.onOperation21Failed(this.accountId, this.messageId, this.partId, e, this.owner.getErrorType(), this.owner.syncResult.accountIds, this.owner.syncResult.folderIds, this.owner.syncResult.types, this.owner.syncResult.messageIds);
            this.owner.handleError(e);
        }
    }
}
