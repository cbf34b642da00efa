/*
 * Loads one message from an IMAP folder, fetching its body and only the parts that carry a
 * Content-ID, then writes the message and those parts' files to local storage. load() is the entry
 * point: it checks for cancel, runs loadBody, logs and rethrows each of three checked exception
 * types, and always calls releaseResources afterward. loadBody and releaseResources share
 * previousMode, remoteFolder and remoteMessage, which record what is still held so cleanup frees
 * only that. needsSync decides whether the task opens and closes the remote folder itself and
 * sends operation-5 progress, or uses the folder passed to the constructor.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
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
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.OriginalImageLinkStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Tally;
import app.common.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

class AttachmentLoadTask {
    final Folder folderInfo;
    final MessagingController owner;
    /**
     * When true, the task opens its own read-only folder, reports start and end progress, and
     * closes the folder once the fetch is done.
     */
    boolean needsSync;
    private final ImapStore store;
    final Account account;
    final FolderSnapshot message;
    // storage reservation still to be released on cleanup, -1 if none
    private int previousMode = -1;
    /**
     * Either given by the caller or opened in loadBody. It is set to null after this task closes
     * it, so cleanup does not close it twice.
     */
    private ImapFolder remoteFolder;
    /**
     * Set once getMessage returns. releaseResources closes it as a BodyParser when it is non-null.
     */
    private MimePart remoteMessage = null;

    AttachmentLoadTask(MessagingController controller, ImapStore store, Account account, Folder folderInfo, FolderSnapshot messageInfo, boolean needsSync, ImapFolder remoteFolder) {
        this.owner = controller;
        this.store = store;
        this.account = account;
        this.folderInfo = folderInfo;
        this.message = messageInfo;
        this.remoteFolder = remoteFolder;
        this.needsSync = needsSync;
    }

    private void loadBody() throws CommException, DatabaseException, IOException {
        // An empty uid returns before any operation, reservation or connection, so cleanup has
        // nothing to free.
        if (TextUtils.isEmpty(this.message.uid)) {
            return;
        }
        this.owner.beginOperation();
        // This estimate from message.size is the amount reserved through reserveMailStorage below.
        int encodedSize = MailUtils.estimateEncodedSize(this.message.size);
        Context context = this.owner.context;
        if (!MailUtils.hasEnoughStorage(context)) {
            throw new CommException(406);
        }
        // The free-space check comes first, so when it throws no reservation exists yet. Both
        // failures use CommException 406.
        if (!CarrierCharset.reserveMailStorage(1, encodedSize)) {
            throw new CommException(406);
        }
        // From here on, releaseResources frees reservation 1 if a later step throws.
        this.previousMode = 1;
        if (this.needsSync) {
            this.remoteFolder = this.owner.openRemoteFolder(this.store, this.account, this.folderInfo, OpenMode.READ_ONLY);
        }
        this.remoteMessage = this.remoteFolder.getMessage(this.message.uid);
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(FetchItem.STRUCTURE);
        // The first fetch asks only for STRUCTURE, so collectParts can walk the part tree before
        // any content is requested.
        this.remoteFolder.fetch(new MimePart[]{this.remoteMessage}, fetchProfile, null);
        // One-element out array for the body part. Saving later assumes parts.get(i) lines up with
        // message.children[i].
        MailPart[] bodyPart = new MailPart[1];
        ArrayList parts = new ArrayList();
        // Fills bodyPart[0] and the parts list from the fetched structure.
        MimeUtility.collectParts(this.remoteMessage, bodyPart, parts);
        if (this.needsSync) {
            this.owner.listeners.onOperation5Progress(this.account.id, this.folderInfo.id, this.message.messageId, 0, this.message.size);
        }
        // The profile is reused. Cleared of STRUCTURE, it now names the body part plus each part
        // with a Content-ID, so one second fetch brings all the content.
        fetchProfile.clear();
        fetchProfile.add(bodyPart[0]);
        // A one-element counter handed to ProgressCallback for the second fetch.
        int[] progress = new int[1];
        int size = parts.size();
        String[] contentIds = new String[size];
        // Only parts with a Content-ID are fetched. A null contentIds[i] marks a skipped part,
        // which is not saved and keeps getState at 1. When the header repeats, the first value is
        // used.
        boolean allHaveContentId = true;
        for (int i = 0; i < size; i++) {
            MailPart mailPart = (MailPart) parts.get(i);
            String[] header = mailPart.getHeader("Content-ID");
            if (header != null) {
                contentIds[i] = header[0];
                fetchProfile.add(mailPart);
            } else {
                allHaveContentId = false;
            }
        }
        this.remoteFolder.fetch(new MimePart[]{this.remoteMessage}, fetchProfile, new ProgressCallback(this, progress));
        this.owner.endOperation();
        // Closing here and nulling remoteFolder keeps releaseResources from closing it again. The
        // progress event then reports size of size, e.g. 2048/2048 after the earlier 0/2048.
        if (this.needsSync) {
            this.remoteFolder.close(false);
            this.remoteFolder = null;
            ListenerBroadcaster broadcaster = this.owner.listeners;
            long accountId = this.account.id;
            long folderId = this.folderInfo.id;
            long messageId = this.message.messageId;
            int messageSize = this.message.size;
            broadcaster.onOperation5Progress(accountId, folderId, messageId, messageSize, messageSize);
        }
        ArrayList imageLinks = new ArrayList();
        // imageLinks starts empty and is read afterward, so any Tally records this call adds are
        // stored below.
        MailConversion.fillImapDatabaseMail(this.owner.context, this.account, this.folderInfo, this.remoteMessage, this.message, imageLinks, null);
        // getState 2 only when every part had a Content-ID. AttachmentDownloadTask treats
        // getState 2 as nothing left to load.
        if (allHaveContentId) {
            this.message.getState = 2;
        } else {
            this.message.getState = 1;
        }
        // The reservation is released before saving, and previousMode is reset to -1 so
        // releaseResources does not release it a second time.
        CarrierCharset.releaseReservedMailStorage(1);
        this.previousMode = -1;
        FolderSnapshot[] messageInfo = {this.message};
        MessageStore messageStore = new MessageStore(this.owner.context);
        messageStore.setMessageInfo(this.account.id, this.folderInfo.id, messageInfo);
        if (imageLinks.size() > 0) {
            Tally[] links = (Tally[]) imageLinks.toArray(new Tally[imageLinks.size()]);
            // Folder kind 4 is passed to the link store as a flag. The store is created for the
            // account's receive protocol.
            boolean specialFolder = this.folderInfo.kind == 4;
            OriginalImageLinkStore originalImageLinkStore = new OriginalImageLinkStore(this.owner.context, this.account.receiveServer.protocol);
            originalImageLinkStore.addOriginalImageLinkInfo(this.account.id, links, specialFolder);
        }
        boolean saveFailed = false;
        // A failed save is logged and the loop goes on. The entry gets an empty path and name,
        // getState 1 on the entry and on the message, so AttachmentDownloadTask will fetch it again.
        for (int index = 0; index < size; index++) {
            if (contentIds[index] != null) {
                try {
                    MailConversion.saveAttachmentFile((MailPart) parts.get(index), this.message.children[index]);
                } catch (Exception e) {
                    TransferUtils.logException(e);
                    Logger.error("Save attachment is failed.");
                    this.message.children[index].filePath = "";
                    this.message.children[index].printName = "";
                    this.message.children[index].getState = 1;
                    FolderSnapshot folderSnapshot = this.message;
                    folderSnapshot.getState = 1;
                    saveFailed = true;
                }
            }
        }
        // The message was written once before the files were saved. This second write stores the
        // reset paths and getState 1, and happens only when a save failed.
        if (saveFailed) {
            messageStore.setMessageInfo(this.account.id, this.folderInfo.id, new FolderSnapshot[]{this.message});
        }
    }

    /**
     * Frees what loadBody left held, in order: the storage reservation, the operation and, with
     * needsSync, the folder, then the remote message. Only CommException is caught, and it stops
     * the remaining steps.
     */
    private void releaseResources() {
        try {
            if (this.previousMode != -1) {
                CarrierCharset.releaseReservedMailStorage(this.previousMode);
            }
            if (this.remoteFolder != null) {
                this.owner.endOperation();
                if (this.needsSync) {
                    this.remoteFolder.close(false);
                }
            }
            // When remoteMessage is null nothing was fetched, so there is no parser to close.
            if (this.remoteMessage == null) {
                return;
            }
            ((BodyParser) this.remoteMessage).close();
        } catch (CommException e) {
            TransferUtils.logException(e);
        }
    }

    /**
     * If checkCanceled throws, it does so before the try, so releaseResources is skipped while
     * nothing is held yet.
     */
    public void load() throws CommException, DatabaseException, IOException {
        MessagingController.checkCanceled();
        try {
            loadBody();
        } catch (CommException e) {
            // Each handler only logs the message and rethrows the same exception. The finally
            // still runs after it.
            Log.i("testcore MessagingException", e.getMessage());
            throw e;
        } catch (DatabaseException e2) {
            Log.i("testcore MailDatabaseException", e2.getMessage());
            throw e2;
        } catch (IOException e3) {
            Log.i("testcore IOException", e3.getMessage());
            throw e3;
        } finally {
            releaseResources();
        }
    }
}
