/*
 * Prepares one message for viewing as a Runnable. It loads the account, folder and message rows,
 * and for a message still at status 0 hands the work to AttachmentLoadTask on an IMAP store for
 * the account. Start, completion and failure go out through the controller's operation-5 notices,
 * and cancellation is checked before the lookups and after the load. Failures are logged, passed
 * to handleError and then reported.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;

class MessageViewLoadTask implements Runnable {
    final MessagingController controller;

    final long accountId;
    final long folderId;
    final long messageId;

    MessageViewLoadTask(MessagingController controller, long accountId, long folderId, long messageId) {
        this.controller = controller;
        this.accountId = accountId;
        this.folderId = folderId;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        controller.listeners.onOperation5Started(accountId, this.folderId, messageId);
        try {
            MessagingController.checkCanceled();

            // get account info
            Account accountInfo = AccountDatabase
                    .getAccountInfoById(accountId);

            // prepareAccount runs before the protocol check, so it is applied even when the task
            // then fails with code 301.
            controller.prepareAccount(accountInfo);

            // only receive server type 1 is supported
            if (accountInfo.receiveServer.protocol != 1) {
                throw new CommException(301);
            }

            // create folder info
            Folder folderInfo = FolderLookup.getFolder(accountId,
                    folderId);

            // get message info
            MessageStore messageStore = new MessageStore(
                    controller.context);
            FolderSnapshot messageInfo = messageStore.getMessageDetailInfo(
                    accountId, folderId, messageId);

            // Any status other than 0 counts as already loaded and completes without contacting
            // the server; OneMessageLoadTask, by contrast, skips only status 2.
            if (messageInfo.getState != 0) {
                controller.listeners.onOperation5Completed(accountId,
                        this.folderId, messageId);
                return;
            }

            // get IMAP store
            ImapStore imapStore = ImapStore.getInstance(
                    ImapStore.getStoreUri(accountInfo.receiveServer), controller.context,
                    accountId);

            // fetch attachments
            AttachmentLoadTask task = new AttachmentLoadTask(controller, imapStore, accountInfo,
                    folderInfo, messageInfo, true, null);
            task.load();

            MessagingController.checkCanceled();

            controller.listeners.onOperation5Completed(accountId,
                    this.folderId, messageId);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.loadMessageForView()", e);

            // report error
            controller.handleError(e);

            // Here handleError runs before the failure notice, and when the controller's mode is 2
            // its progressState is also set to 5 before that notice.
            if (controller.mode == 2) {
                controller.progressState = 5;
            }

            // notify error
            controller.listeners.onOperation5Failed(accountId,
                    this.folderId, messageId, e, controller.getErrorType());
        }
    }
}
