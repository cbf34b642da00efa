/*
 * Runs a duplicate sweep over one IMAP folder as a Runnable, reported through the controller's
 * operation-10 started, completed and failed notices. It loads the account, applies
 * prepareAccount, rejects any receive protocol other than 1 with code 301, looks up the folder and
 * gets an IMAP store for the account. A DuplicateSweeper built on that store then runs
 * findDuplicates followed by deleteDuplicates. Any exception is logged, reported with the
 * controller's error type and then passed to handleError.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;

class MoveMessagesTask implements Runnable {
    final MessagingController controller;

    final long accountId;
    final long folderId;

    MoveMessagesTask(MessagingController controller, long accountId, long folderId) {
        this.controller = controller;
        this.accountId = accountId;
        this.folderId = folderId;
    }

    @Override
    public void run() {
        controller.listeners.onOperation10Started(accountId, folderId);
        try {
            MessagingController.checkCanceled();

            // get account info
            Account accountInfo = AccountDatabase
                    .getAccountInfoById(accountId);

            controller.prepareAccount(accountInfo);

            // only receive server type 1 is supported
            if (accountInfo.receiveServer.protocol != 1) {
                throw new CommException(301);
            }

            // get folder info
            Folder folderInfo = FolderLookup.getFolder(accountId, folderId);

            // get IMAP store
            ImapStore imapStore = ImapStore.getInstance(
                    ImapStore.getStoreUri(accountInfo.receiveServer), controller.context,
                    accountId);

            // The sweeper also gets the controller's listeners, and both calls run on this one
            // instance in this order.
            DuplicateSweeper task = new DuplicateSweeper(controller, imapStore, accountId,
                    folderInfo, controller.listeners);
            task.findDuplicates();
            task.deleteDuplicates();

            MessagingController.checkCanceled();

            controller.listeners.onOperation10Completed(accountId, folderId);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.moveMessages()", e);

            // The failure notice goes out before handleError runs.
            controller.listeners.onOperation10Failed(accountId, folderId, e, controller.getErrorType());
            controller.handleError(e);
        }
    }
}
