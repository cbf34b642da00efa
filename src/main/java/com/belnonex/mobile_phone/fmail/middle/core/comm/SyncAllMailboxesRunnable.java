/*
 * Walks every local folder of one account and creates and starts a SyncSession for each, reporting
 * the whole pass to the controller's listeners as operation 24. The account must exist and its
 * receive protocol must be 1; otherwise a CommException with code 402 or 301 ends the pass as a
 * failure. All sessions share one ProgressForwarder, which is given the folder total and holds the
 * array that carries the current folder index.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

class SyncAllMailboxesRunnable implements Runnable {
    final long accountId;
    final MessagingController controller;

    SyncAllMailboxesRunnable(final MessagingController c, 
            final long accountInfoOrAccountId) {
        controller = c;
        accountId = accountInfoOrAccountId;
    }

    @Override
    public void run() {
        controller.listeners.onOperation24Started(accountId);
        try {
            MessagingController.checkCanceled();

            Account account = AccountDatabase.getAccountInfoById(
                    accountId);
            if (account == null) {
                throw new CommException(402);
            }

            controller.prepareAccount(account);

            if (account.receiveServer.protocol != 1) {
                throw new CommException(301);
            }

            final ImapStore remoteStore = ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer)
                    , controller.context
                    , accountId);

            // All folders are read in one call covering positions 1 to count. A count of 0 skips
            // the loop below.
            final int count = FolderLookup.getAllFolderCount(accountId);
            // 取本地的文件夹.
            final Folder[] allLocalMailboxes = FolderLookup.getAllFolders(
                    accountId
                    , 1
                    , count
                    );

            // ic is a shared slot: the loop writes the current index into it, and the forwarder
            // holds the same array.
            int[] ic = new int[1];
            // 同步的folder数量
            final int numRestoreFolders = allLocalMailboxes.length;

            final ProgressForwarder callback = new ProgressForwarder(this
                    , numRestoreFolders
                    , ic);

            // 同步文件夹
            if (count != 0) {
                // For example, with 5 folders ic[0] takes 0 to 4, while the forwarder was built
                // with a total of 5.
                for (int i = 0; i < numRestoreFolders; i++) {
                    ic[0] = i;
                    final SyncSession syncFolderTask = new SyncSession(
                            controller, remoteStore, accountId
                            , allLocalMailboxes[i], callback);
                    syncFolderTask.combineStatus();
                    syncFolderTask.start();
                }
            }

            // The completion notice follows the loop once every session has been started.
            MessagingController.checkCanceled();
            controller.listeners.onOperation24Completed(accountId);

        } catch (final Exception e) {
            TransferUtils.logExceptionWithMessage(
                    "MessagingController.syncAllMailboxesStatus()", e);

            // Any failure, including the two CommExceptions above, is logged, reported with the
            // controller's error type and then passed to handleError.
            controller.listeners.onOperation24Failed(accountId, e
                    , controller.getErrorType());

            controller.handleError(e);

        }

    }
}
