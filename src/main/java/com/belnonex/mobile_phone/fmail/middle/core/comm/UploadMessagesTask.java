package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

/**
 * Background task: uploads the APPEND queue for a given account/folder pair.
 */
class UploadMessagesTask implements Runnable {

    final MessagingController controller;
    final long                accountId;
    final long                folderId;

    UploadMessagesTask(MessagingController controller, long accountId, long folderId) {
        this.controller = controller;
        this.accountId  = accountId;
        this.folderId   = folderId;
    }

    @Override
    public void run() {
        // onUploadStart is always followed by either onUploadDone or onUploadFailed.
        controller.callback.onUploadStart(accountId, folderId);

        try {
            MessagingController.traceStep();
            Account2 account = AccountDatabase.getAccountInfoById(accountId);

            MessagingController.applyAccountSettings(controller, account);

            // Only IMAP is supported for upload.
            if (account.receiveServer.protocol != 1) {
                // Any other protocol fails the task through the catch below, before a store is
                // opened.
                throw new CommException(301);
            }

            Folder    folder    = FolderLookup.getFolder(accountId, folderId);
            ImapStore imapStore = ImapStore.getInstance(
                    ImapStore.getStoreUri(account.receiveServer),
                    controller.context,
                    accountId);

            MessageUploader uploader = new MessageUploader(
                    controller, imapStore, account, folder, controller.callback);

            // fetchUids runs first. An exception from it skips upload and goes straight to
            // onUploadFailed.
            uploader.fetchUids();
            uploader.upload();

            MessagingController.traceStep();
            controller.callback.onUploadDone(accountId, folderId);

        } catch (Exception e) {
            // A failure is logged, reported with the owner, then passed to handleError.
            TransferUtils.logExceptionWithMessage("MessagingController.uploadMessages()", e);
            controller.callback.onUploadFailed(
                    accountId, folderId, e, MessagingController.getOwner(controller));
            controller.handleError(e);
        }
    }
}
