/*
 * Downloads one attachment of a stored message from an IMAP server, records it in the database and
 * writes its file. execute checks for cancellation and then runs saveAttachment. saveAttachment
 * reserves mail storage, opens the folder read-only, fetches the message structure, picks the
 * matching part, fetches that part and closes the folder. It then marks the attachment done and
 * persists the result before saving the file. lockState, session and remoteFolder record what is
 * still held, so release, run from a finally block, frees only that.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchItem;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchProfile;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.MimeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.database.AttachedFileStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class AttachmentFetcher {
    final MessagingController controller;
    final Folder folder;
    final Account mailbox;
    final FolderSnapshot message;
    final MailItem attachment;

    /**
     * Open remote folder; set back to null once saveAttachment closes it, so release closes it
     * only when an exception interrupted the fetch.
     */
    private ImapFolder session;
    private MimePart remoteFolder;
    private final ImapStore transport;
    /**
     * -1 while no mail storage is reserved; otherwise the amount handed back to
     * releaseReservedMailStorage, which is 1 after the reservation below.
     */
    private int lockState = -1;

    AttachmentFetcher(MessagingController controller, ImapStore transport, Account account, Folder folder, FolderSnapshot message, MailItem attachment) {
        this.controller = controller;
        this.transport = transport;
        this.mailbox = account;
        this.folder = folder;
        this.message = message;
        this.attachment = attachment;
        this.session = null;
        this.remoteFolder = null;
    }

    private void saveAttachment() throws CommException, DatabaseException, IOException {
        String serverMessageUid = message.uid;
        // A message with no server UID returns before beginOperation or any reservation, so
        // release then has nothing to free.
        if (TextUtils.isEmpty(serverMessageUid)) {
            return;
        }
        controller.beginOperation();

        int priority = attachment.priority;
        MailUtils.identity(priority);
        // The storage check and the reservation both fail with CommException(406); lockState is
        // set only after the reservation succeeds.
        boolean enoughStorage = MailUtils.hasEnoughStorage(controller.context);
        if (!enoughStorage) {
            throw new CommException(406);
        }

        if (!CarrierCharset.reserveMailStorage(1, priority)) {
            throw new CommException(406);
        }
        lockState = 1;

        session = controller.openRemoteFolder(transport, mailbox, folder, OpenMode.READ_ONLY
        );
        MimePart messageRemote = session.getMessage(serverMessageUid);
        // Stored in the field at once so release can close the message even if a later fetch
        // throws.
        remoteFolder = messageRemote;

        // The first fetch asks only for the MIME structure, which collectParts needs to split the
        // message into viewable parts and attachment parts.
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(FetchItem.STRUCTURE);
        session.fetch(new MimePart[]{messageRemote}, fetchProfile, null);

        MailPart[] viewableParts = new MailPart[1];
        ArrayList<MailPart> attachments = new ArrayList<MailPart>();
        MimeUtility.collectParts(messageRemote, viewableParts, attachments);

        // Find the part whose store-data header matches this attachment
        Iterator<MailPart> iterator = attachments.iterator();
        MailPart part;
        String[] headers;
        // Takes the first attachment part whose first store-data header equals attachment.extraInfo.
        // If no part matches, part ends as null.
        do {
            if (!iterator.hasNext()) {
                part = null;
                break;
            }
            part = iterator.next();
            headers = part.getHeader("X-Android-Attachment-StoreData");
        } while (headers == null || headers.length <= 0 || !headers[0].equals(attachment.extraInfo));
        if (part == null) {
            throw new CommException(109);
        }

        // Progress is reported as 0 out of attachment.priority before the part download and as
        // priority out of priority after it.
        controller.listeners.onOperation6Progress(
                mailbox.id, folder.id,
                message.messageId, attachment.fileId,
                0, attachment.priority
        );

        // The profile is reused, now holding only the chosen part, and this fetch gets a
        // FolderReloadThread built on this fetcher as its listener.
        fetchProfile.clear();
        fetchProfile.add(part);
        session.fetch(new MimePart[]{messageRemote}, fetchProfile, new FolderReloadThread(this));

        // endOperation pairs with the beginOperation above; nulling session afterwards keeps
        // release from ending and closing it a second time.
        controller.endOperation();
        session.close(false);
        session = null;

        controller.listeners.onOperation6Progress(
                mailbox.id, folder.id,
                message.messageId, attachment.fileId,
                attachment.priority, attachment.priority
        );

        MailConversion.fillAttachment(
                controller.context,
                mailbox.id,
                message,
                part,
                attachment,
                message.children
        );

        attachment.getState = 0;
        boolean allCompleted = true;
        // Puts the updated attachment into the message's array. allCompleted stays true only if
        // every other attachment also has getState 0.
        for (int arrIdx = 0, size = message.children.length; arrIdx < size; arrIdx = arrIdx + 1) {
            MailItem attachmentToCheck = message.children[arrIdx];
            if (attachmentToCheck.fileId != attachment.fileId) {
                if (attachmentToCheck.getState != 0) {
                    allCompleted = false;
                }
            } else {
                message.children[arrIdx] = attachment;
            }
        }

        // For example, with children fileIds 7 and 8, fetching 8 while 7 still has getState 1
        // leaves allCompleted false and the message state unchanged; prevStatus is kept for the
        // rollback below.
        int prevStatus = message.getState;
        if (prevStatus == 1 && allCompleted) {
            message.getState = 2;
        }

        // The reservation is freed here on success and lockState reset, so release does not free
        // it again.
        CarrierCharset.releaseReservedMailStorage(1);
        lockState = -1;

        // When every attachment is done the whole message record is written, carrying its new
        // state; otherwise only this attachment's row is updated.
        if (allCompleted) {
            MessageStore store = new MessageStore(controller.context);
            FolderSnapshot[] messageInfos = {message};
            store.setMessageInfo(mailbox.id, folder.id, messageInfos);
        } else {
            AttachedFileStore attachmentStore = new AttachedFileStore(controller.context, 1);
            MailItem[] attachments1 = {attachment};
            attachmentStore.updateFileInfo(mailbox.id, folder.id, attachments1);
        }

        // The database is written before the file. If saving the file fails, the attachment's
        // name, path and state and the message's state are rolled back and written the same way,
        // then CommException(401) is thrown.
        try {
            MailConversion.saveAttachmentFile(part, attachment);
            return;
        } catch (Exception exception) {
            TransferUtils.logException(exception);
            Logger.error("Save attachment is failed.");
            attachment.fileName = "";
            attachment.filePath = "";
            attachment.getState = 1;
            message.getState = prevStatus;
            if (allCompleted) {
                MessageStore store = new MessageStore(controller.context);
                FolderSnapshot[] messageInfos = {message};
                store.setMessageInfo(mailbox.id, folder.id, messageInfos);
            } else {
                AttachedFileStore attachmentStore = new AttachedFileStore(controller.context, 1);
                MailItem[] attachments1 = {attachment};
                attachmentStore.updateFileInfo(mailbox.id, folder.id, attachments1);
            }
            throw new CommException(401);
        }
    }

    /**
     * Frees what saveAttachment still holds: the reservation, an open session with its operation,
     * and the fetched message, closed as a BodyParser. A CommException while closing the session
     * is logged and ends release before the message is closed.
     */
    private void release() {
        MimePart remoteFolder;
        try {
            if (lockState != -1) {
                CarrierCharset.releaseReservedMailStorage(lockState);
            }
            if (session != null) {
                controller.endOperation();
                session.close(false);
            }
            if (this.remoteFolder == null) return;

            remoteFolder = this.remoteFolder;
        } catch (CommException e) {
            TransferUtils.logException(e);
            return;
        }

        BodyParser body = (BodyParser) remoteFolder;
        try {
            body.close();
            return;
        }
        catch (RuntimeException e)
        {
            TransferUtils.logException(e);
            return;
        }
    }

    /**
     * Checks for cancellation before any work, then runs release whether saveAttachment returns,
     * returns early or throws.
     */
    public void execute() throws CommException, DatabaseException, IOException {
        MessagingController.checkCanceled();
        try {
            saveAttachment();
        }
        finally {
            release();
        }
    }
}
