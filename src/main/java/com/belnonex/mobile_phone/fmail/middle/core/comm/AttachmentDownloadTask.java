/*
 * Runs one attachment download and reports it through the controller's operation-6 listener
 * events: Started first, then Completed or Failed. It loads the account, insists on receive
 * protocol 1, finds the message's folder and the stored detail for partId, and picks the child
 * entry whose fileId equals attachmentId. If the message has getState 2 or the entry has getState
 * 0, it reports Completed without contacting the server. Otherwise an AttachmentFetcher on the
 * account's ImapStore does the transfer. Any exception on the way ends in Failed and is passed to
 * handleError.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import app.common.util.log.Logger;

/**
 * The four ids are fixed at construction, so each task instance serves a single attachment
 * request.
 */
class AttachmentDownloadTask implements Runnable {
    final long accountId;
    final long attachmentId;
    final long messageId;
    final MessagingController owner;
    final long partId;

    AttachmentDownloadTask(MessagingController controller, long accountId, long messageId, long partId, long attachmentId) {
        this.owner = controller;
        this.accountId = accountId;
        this.messageId = messageId;
        this.partId = partId;
        this.attachmentId = attachmentId;
    }

    @Override
    public void run() {
        this.owner.listeners.onOperation6Started(this.accountId, this.messageId, this.partId, this.attachmentId);
        try {
            MessagingController.checkCanceled();
            Account accountInfoById = AccountDatabase.getAccountInfoById(this.accountId);
            this.owner.prepareAccount(accountInfoById);
            // Any other protocol value is rejected with CommException 301 before a folder or
            // message is looked up.
            if (accountInfoById.receiveServer.protocol != 1) {
                throw new CommException(301);
            }
            Folder folderInfo = FolderLookup.getFolderInfo(this.accountId, this.messageId);
            FolderSnapshot messageDetailInfo = new MessageStore(this.owner.context).getMessageDetailInfo(this.accountId, this.messageId, this.partId);
            MailItem mailItem = null;
            MailItem[] attachments = messageDetailInfo.children;
            int length = attachments.length;
            int i = 0;
            // Linear search over the children. With duplicate fileIds the first match wins, and an
            // empty children array leaves mailItem null.
            while (true) {
                if (i >= length) {
                    break;
                }
                MailItem item = attachments[i];
                if (item.fileId == this.attachmentId) {
                    mailItem = item;
                    break;
                }
                i++;
            }
            if (mailItem == null) {
                throw new CommException(302);
            }
            // Either state alone is enough to skip the fetch, and listeners still see this path as
            // a success.
            if (messageDetailInfo.getState == 2 || mailItem.getState == 0) {
                Logger.error("MessagingController.loadAttachment() Attachment is already exist.");
                this.owner.listeners.onOperation6Completed(this.accountId, this.messageId, this.partId, this.attachmentId);
                return;
            }
            new AttachmentFetcher(this.owner, ImapStore.getInstance(ImapStore.getStoreUri(accountInfoById.receiveServer), this.owner.context, this.accountId), accountInfoById, folderInfo, messageDetailInfo, mailItem).execute();
            // If checkCanceled throws here, the attachment may already be fetched, but listeners
            // get Failed instead of Completed.
            MessagingController.checkCanceled();
            this.owner.listeners.onOperation6Completed(this.accountId, this.messageId, this.partId, this.attachmentId);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.loadAttachment()", e);
            this.owner.listeners.onOperation6Failed(this.accountId, this.messageId, this.partId, this.attachmentId, e, this.owner.getErrorType());
            this.owner.handleError(e);
        }
    }
}
