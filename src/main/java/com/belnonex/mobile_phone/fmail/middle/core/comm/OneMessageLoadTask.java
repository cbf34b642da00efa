/*
 * Loads one message through FullMessageFetcher, framed by operation-20 started, completed and
 * failed notices. It reads the account, applies prepareAccount, rejects receive protocols other
 * than 1 with code 301, then reads the folder and the message detail row. A message at status 2
 * completes at once; otherwise an IMAP store for the account is obtained and the fetcher
 * downloads, converts and saves the message. Cancellation is checked before the first lookup and
 * after the fetch.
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

/**
 * Loads a single message body and its attachments through FullMessageFetcher on the calling
 * thread.
 */
class OneMessageLoadTask implements Runnable {
    final MessagingController controller;

    final long accountId;
    final long folderId;
    final long messageId;

    OneMessageLoadTask(MessagingController controller,
            long accountId, long folderId, long messageId) {
        this.controller = controller;
        this.accountId = accountId;
        this.folderId = folderId;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        controller.listeners.onOperation20Started(accountId, folderId, messageId);
        try {
            MessagingController.checkCanceled();

            // get account info
            Account accountInfo = AccountDatabase
                    .getAccountInfoById(accountId);

            // prepareAccount is applied before the protocol check, so it also runs for accounts
            // that end in code 301.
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

            // FullMessageFetcher sets status 2 after a full load, so such a message is not fetched
            // again. Statuses 0 and 1 still go to the server.
            if (messageInfo.getState == 2) {
                controller.listeners.onOperation20Completed(accountId,
                        folderId, messageId);
                return;
            }

            // get IMAP store
            ImapStore imapStore = ImapStore.getInstance(
                    ImapStore.getStoreUri(accountInfo.receiveServer), controller.context,
                    accountId);

            // fetch attachments
            FullMessageFetcher fetcher = new FullMessageFetcher(controller, imapStore, accountInfo,
                    folderInfo, messageInfo);
            // execute releases reserved storage and the folder connection in its own finally
            // block, so this method holds nothing that needs cleaning up on failure.
            fetcher.execute();

            MessagingController.checkCanceled();

            controller.listeners.onOperation20Completed(accountId,
                    folderId, messageId);
        } catch (Exception e) {
            // Any exception, including a database one, is logged and reported with the
            // controller's error type, and only then passed to handleError.
            TransferUtils.logExceptionWithMessage(
                    "MessagingController.loadOneMessage()", e);

            // notify error
            controller.listeners.onOperation20Failed(accountId,
                    folderId, messageId, e, controller.getErrorType());

            // report error
            controller.handleError(e);
        }
    }

}
