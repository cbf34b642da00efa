/*
 * Deletes messages of one folder on a worker thread and reports the outcome to the controller's
 * listeners as operation 9. run() sends a start notice, loads the account and folder, and opens
 * the account's ImapStore. It then has a DeleteMessagesHelper count and delete the messages. Any
 * exception becomes a failure notice.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

class DeleteMessageRunnable implements Runnable {
    final long accountId;
    final long folderId;
    final MessagingController controller;
    final boolean deleteRemote;

    DeleteMessageRunnable(final MessagingController c, 
            final long infoOrId,
            final long mailboxId,
            final boolean delRemote) {
        controller = c;
        accountId = infoOrId;
        folderId = mailboxId;
        deleteRemote = delRemote;
    }

    @Override
    public void run() {

        // Sent before the try, so listeners get a start notice even when the first step fails.
        controller.listeners.onOperation9Started(accountId, folderId
        );
        try {
            // Waits on MessagingController.checkCanceled() before reading the account.
            MessagingController.checkCanceled();

            Account account = AccountDatabase.getAccountInfoById(
                    accountId);
            controller.prepareAccount(account);

            Folder mailbox = FolderLookup.getFolder(accountId
                    , folderId);

            final ImapStore remoteStore = ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer)
                    , controller.context
                    , accountId);

            // The helper receives the same listeners object that this runnable notifies.
            DeleteMessagesHelper helper = new DeleteMessagesHelper(controller,
                    remoteStore, accountId, mailbox, controller.listeners);
            helper.countMessages();
            helper.deleteMessages(deleteRemote);

            // Completion is sent only after this second cancellation check returns.
            MessagingController.checkCanceled();
            controller.listeners.onOperation9Completed(accountId, folderId);
        } catch (final Exception e) {
            TransferUtils.logExceptionWithMessage(
                    "MessagingController.deleteMessage()", e);

            // The failure is reported before handleError runs, with the controller's error type as
            // read at that moment.
            controller.listeners.onOperation9Failed(accountId, folderId, e
                    , controller.getErrorType());

            controller.handleError(e);

        }

    }
}
