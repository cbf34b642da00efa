/*
 * Uploads the queued messages of one account's folder to its IMAP server and reports the run
 * through operation-35 callbacks keyed by the account and folder ids. The account is loaded and
 * prepared, and its receive server must use protocol 1. A MessageUploader built on the account's
 * ImapStore then fetches uids and uploads. Any exception, including a cancel, is logged, sent to
 * onOperation35Failed with the controller's error type, and passed to controller.handleError.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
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
        controller.listeners.onOperation35Started(accountId, folderId);

        try {
            MessagingController.checkCanceled();
            Account account = AccountDatabase.getAccountInfoById(accountId);

            controller.prepareAccount(account);

            // Only IMAP is supported for upload.
            if (account.receiveServer.protocol != 1) {
                // Any other receive protocol fails the task with CommException(301) before the
                // folder or store is looked up.
                throw new CommException(301);
            }

            Folder    folder    = FolderLookup.getFolder(accountId, folderId);
            // The store comes from ImapStore.getInstance, keyed by this account's receive-server
            // URI and its account id.
            ImapStore imapStore = ImapStore.getInstance(
                    ImapStore.getStoreUri(account.receiveServer),
                    controller.context,
                    accountId);

            MessageUploader uploader = new MessageUploader(
                    controller, imapStore, account, folder, controller.listeners);

            // fetchUids runs before upload on the same uploader, and upload is reached only if
            // fetchUids returns without throwing.
            uploader.fetchUids();
            uploader.upload();

            // A cancel after the upload is reported as a failure, not a completion.
            MessagingController.checkCanceled();
            controller.listeners.onOperation35Completed(accountId, folderId);

        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.uploadMessages()", e);
            controller.listeners.onOperation35Failed(
                    accountId, folderId, e, controller.getErrorType());
            controller.handleError(e);
        }
    }
}
