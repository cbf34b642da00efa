/*
 * Fetches more messages of one folder as a Runnable, reported through operation-22 notices.
 * Receive protocol 1 uses ViewMessageListTask with an optional count limit, and any other protocol
 * uses the controller's syncImapMailList; both get a ForwardingCallback wrapping this task. The
 * ids, types and completion flag of the returned SyncResult go to the completed notice. On
 * failure, the ones collected in the controller's shared SyncResult go to the failed notice.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;

class OldMessageLoadTask implements Runnable {
    final MessagingController controller;

    final long accountId;
    final long folderId;
    final boolean withCount;

    OldMessageLoadTask(MessagingController controller,
            long accountId, long folderId, boolean withCount) {
        this.controller = controller;
        this.accountId = accountId;
        this.folderId = folderId;
        this.withCount = withCount;
    }

    @Override
    public void run() {
        controller.listeners.onOperation22Started(accountId, folderId);

        // A fresh SyncResult is set on the controller before the try, so the failure path reads
        // and finishes only this run's results.
        controller.syncResult = new SyncResult();
        ForwardingCallback listener = new ForwardingCallback(this);
        try {
            MessagingController.checkCanceled();

            // get account info
            Account accountInfo = AccountDatabase
                    .getAccountInfoById(accountId);

            controller.prepareAccount(accountInfo);

            // create folder info
            Folder folderInfo = FolderLookup.getFolder(accountId, folderId);

            // get IMAP store
            ImapStore imapStore = ImapStore.getInstance(
                    ImapStore.getStoreUri(accountInfo.receiveServer), controller.context,
                    accountId);

            // get limit
            int limit = 0;
            // Without withCount the limit stays 0 and is passed as is to ViewMessageListTask;
            // syncImapMailList takes no limit.
            if (withCount) {
                limit = SettingsStore.getShowMailCountLimit(accountId);
            }

            // get message list
            SyncResult syncResult;
            // Unlike the other load tasks this one rejects no protocol; anything other than 1
            // takes the second branch.
            if (accountInfo.receiveServer.protocol == 1) {
                ViewMessageListTask task = new ViewMessageListTask(controller, imapStore,
                        accountInfo, folderInfo, limit, listener);
                syncResult = task.execute();
            } else {
                syncResult = controller.syncImapMailList(imapStore, accountInfo,
                        folderInfo, listener, true);
            }

            MessagingController.checkCanceled();

            controller.listeners.onOperation22Completed(accountId, folderId, syncResult.accountIds,
                    syncResult.folderIds, syncResult.types, syncResult.messageIds, syncResult.complete);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.getOldMessage()", e);

            // finish runs before accountIds, folderIds, types and messageIds are read for the
            // failure notice.
            controller.syncResult.finish();

            // report error
            controller.listeners.onOperation22Failed(accountId, folderId, e,
                    controller.getErrorType(), controller.syncResult.accountIds, controller.syncResult.folderIds,
                    controller.syncResult.types, controller.syncResult.messageIds);
            controller.handleError(e);
        }
    }
}
