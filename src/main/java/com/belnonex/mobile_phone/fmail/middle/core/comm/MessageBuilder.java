/*
 * Copies one downloaded mail, or a batch of IMAP uids, into the local mail database. A parsed
 * MimePart first passes through normalizeMessage, which settles its charset and trims oversized or
 * excess addresses; MailConversion then turns it into a FolderState or FolderSnapshot. That record
 * is inserted or updated through the store, its uid is recorded in the uid database, and
 * image-link tallies and attachment files are saved against the new message id. For IMAP a
 * one-page sync status is written last. State shared across calls is the storage reservation id,
 * which reserveMailStorage sets and which copyForPop and copyForImap give back before writing, and
 * the copyOnly flag that copyForImap reads.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.RecipientType;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.MimeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.OriginalImageLinkStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Tally;

import mail.core.mime.charset.CharsetConfig;
import mail.core.mime.charset.CharsetUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps per-instance state between calls: the storage reservation id and the copyOnly flag, so one
 * builder should not be used for overlapping copies.
 */
class MessageBuilder {
    /**
     * Supplies the context handed to MailUtils, MailConversion and OriginalImageLinkStore.
     */
    final MessagingController host;
    /**
     * -1 means nothing is reserved; it becomes 1 only after CarrierCharset accepts a reservation,
     * and returns to -1 once that reservation is released.
     */
    private int reservedId;
    /**
     * Read only by copyForImap, where false clears newArrived on every newly inserted message.
     */
    private boolean copyOnly;

    /**
     * Starts with no reservation and copyOnly off.
     */
    MessageBuilder(MessagingController controller) {
        host = controller;
        reservedId = -1;
        copyOnly = false;
    }

    public void setCopyOnly(boolean copyOnly) {
        this.copyOnly = copyOnly;
    }

    /**
     * The raw length is first turned into an estimated encoded size by
     * MailUtils.estimateEncodedSize. The reservation under id 1 is attempted only when the
     * free-storage check passes. The method returns false if either step fails, and reservedId is
     * recorded only on success, so a later release never frees space this builder did not get.
     */
    public boolean reserveMailStorage(int length) {
        Logger.info("CopyOneMessageToProvider.reserveMailStorage:Start");
        boolean result = false;

        int size = MailUtils.estimateEncodedSize(length);
        Logger.info("Utility.isFreeSpace:Start");
        if (MailUtils.hasEnoughStorage(host.context)) {
            Logger.info("Utility.isFreeSpace:Start");
            result = CarrierCharset.reserveMailStorage(1, size);
            Logger.info("Utility.isFreeSpace:End");
        }
        Logger.info("Utility.isFreeSpace:End");
        if (result) {
            reservedId = 1;
        }
        Logger.info("CopyOneMessageToProvider.reserveMailStorage:End");
        return result;
    }

    /**
     * Safe to call repeatedly: after the first call reservedId is -1 and later calls do nothing.
     * The result is always true.
     */
    public boolean releaseReservedMailStorage() {
        if (reservedId != -1) {
            CarrierCharset.releaseReservedMailStorage(reservedId);
            reservedId = -1;
        }
        return true;
    }

    /**
     * POP path. Attachment parts go into list and image-link tallies into iList while the message
     * is converted. The converted state is then written, and the uid, tallies and attachment files
     * follow in that order, because all of them need the id returned by the store.
     */
    public SyncResult copyForPop(PopMessageStore store, PopUidDatabase db, MimePart musage,
            Account account, Folder unionFolder, Folder localFolder)
            throws CommException {
        Logger.info("CopyOneMessageToProvider.copyForPop:Start");
        normalizeMessage(musage, account);
        ArrayList<MailPart> list = new ArrayList<MailPart>();
        ArrayList<Tally> iList = new ArrayList<Tally>();
        FolderState freturn = MailConversion.toDatabaseMail(host.context, account,
                unionFolder, localFolder,
                musage, iList, list);

        // Every message copied over POP is flagged as newly arrived, whatever its read flags are.
        freturn.newArrived = true;
        // The reservation is dropped here, before any database write, so it is freed even when one
        // of the writes below throws.
        releaseReservedMailStorage();

        long[] ids = null;
        try {
            // State 3 goes through setCarrierMessages; every other state goes through setInboxMessages.
            if (freturn.state == 3) {
                ids = store.setCarrierMessages(account.id, new FolderState[] {
                    freturn
                });
            } else {
                ids = store.setInboxMessages(account.id, new FolderState[] {
                    freturn
                });
            }

            // The uid is stamped with the current time and recorded only after the message row
            // exists.
            long time = System.currentTimeMillis();
            db.insertUids(account.id, new String[] {
                freturn.uid
            }, new Date(time));

            // Only one state is written, so ids[0] is the new row's id. Every tally is keyed to
            // it, which ties the stored image links to this message.
            if (iList.size() > 0) {
                Tally[] iArray = iList.toArray(new Tally[iList.size()]);
                for (Tally i : iArray) {
                    i.key = ids[0];
                }

                OriginalImageLinkStore imageLinkStore = new OriginalImageLinkStore(
                        host.context, account.receiveServer.protocol);
                imageLinkStore.addOriginalImageLinkInfo(account.id, iArray, false);

            }

            // Attachment file i is saved against freturn.children[i], which relies on the
            // conversion filling list and children in the same order.
            for (int i = 0; i < list.size(); i++) {
                MailConversion.saveAttachmentFile(list.get(i), freturn.children[i]);
            }

        } catch (DatabaseException e) {
            TransferUtils.logException(e);
            throw new CommException(e);
        } catch (IOException e) {
            TransferUtils.logException(e);
            throw new CommException(401);
        }
        Logger.info("CopyOneMessageToProvider.copyForPop:End");
        // An empty SyncResult is returned when the store yields no ids. Otherwise the result
        // carries the ids together with the account and the target folder's id and kind.
        return ids == null ? new SyncResult()
                : new SyncResult(ids, account.id, freturn.folder.id, freturn.folder.kind, false);
    }

    /**
     * @return if result equals 0,it is failed.
     */
    public long copyForImap(MessageStore store, ImapUidDatabase db, MessageEntry entry,
            Account account, Folder folder,
            int source, boolean lastInBatch, ArrayList originalAttachments)
            throws CommException {
        // A failure in normalizeMessage is logged and reported as a return value of 0 rather than
        // thrown. A DatabaseException later in the method is still rethrown as a CommException.
        Logger.info("CopyOneMessageToProvider.copyForImap:Start");
        // folderResult holds the parsed message, and errorMessage is used as the uid for every
        // lookup and uid-table write below.
        MimePart musage = entry.folderResult;
        try {
            Logger.info("CopyOneMessageToProvider.copyForImap:checkMessage");
            normalizeMessage(musage, account);
        } catch (CommException e) {
            Logger.info("CopyOneMessageToProvider.copyForImap:exception "
                    + e.getMessage());
            TransferUtils.logException(e);
            return 0;
        }

        try {
            Logger.info("CopyOneMessageToProvider.copyForImap:getMessageInfoByUid");
            // An existing header with this uid in the folder turns the copy into an update of that
            // row instead of an insert.
            MessageRecord messageinfo = store.getMessageHeaderByUid(account.id, folder.id, entry.errorMessage);
            boolean isUpdate = messageinfo != null;
            ArrayList<MailPart> list = new ArrayList<MailPart>();
            ArrayList<Tally> iList = new ArrayList<Tally>();
            Logger.info("CopyOneMessageToProvider.copyForImap:toDatabaseMailOfImap");
            FolderSnapshot usage = MailConversion.toImapDatabaseMail(
                    host.context, account, folder, musage, iList, list);

            long[] ids;
            Logger.info("CopyOneMessageToProvider.copyForImap:isUpdate");
            // Reusing the stored messageId makes setMessageInfo overwrite the same row, so
            // downstream references to the id stay valid.
            if (isUpdate) {
                usage.messageId = messageinfo.messageId;
            }

            // Server flags map onto local state: SEEN sets both read and opened, ANSWERED sets
            // replied and FLAGGED sets favorite.
            usage.getState = source;
            usage.readState = musage.hasFlag(MessageFlag.SEEN);
            usage.openState = usage.readState;
            usage.replyState = musage.hasFlag(MessageFlag.ANSWERED);
            usage.favorite = musage.hasFlag(MessageFlag.FLAGGED);

            // When source is 0, each attachment child is stored with an empty name and path and
            // getState 1, so no file is linked to it.
            if (source == 0 && usage.children != null && usage.children.length > 0) {
                for (int i = 0; i < usage.children.length; i++) {
                    usage.children[i].printName = "";
                    usage.children[i].filePath = "";
                    usage.children[i].getState = 1;
                }

            }

            Logger.info("CopyOneMessageToProvider.copyForImap:releaseReservedMailStorage");
            releaseReservedMailStorage();
            // An update returns the existing id. Only inserts can fail with a null id array.
            if (isUpdate) {
                store.setMessageInfo(account.id, folder.id, new FolderSnapshot[] {
                    usage
                });
                ids = new long[1];
                ids[0] = usage.messageId;
            } else {
                // newArrived is true only for an unread message of messageType 0, and then only
                // when copyOnly is set. Unread type 0 with copyOnly false ends as false; the same
                // message with copyOnly true stays true.
                if (!usage.readState) {
                    if (usage.messageType == 0) {
                        usage.newArrived = true;
                    }
                }
                if (!copyOnly) {
                    usage.newArrived = false;
                }
                // Messages inserted into a folder of kind 2 are always stored as already opened.
                if (folder.kind == 2) {
                    usage.openState = true;
                }
                ids = store.insertMessages(account.id, new FolderSnapshot[] {
                    usage
                }, folder.kind, lastInBatch);
                // A null id array means the insert failed. In that case 0 is returned before any
                // uid, link or status is written.
                if (ids == null) {
                    return 0;
                }
            }

            Logger.info("CopyOneMessageToProvider.copyForImap:deleteUids");
            // Both branches finish with deleteAllUids for this uid. Status bit 2 only adds an
            // insert before that delete, and the single insert that follows runs the same way in
            // both cases.
            if ((entry.status & 2) != 0) {
                db.insertUids(account.id, folder.id, new String[] {
                    usage.uid
                });
                db.deleteAllUids(account.id, folder.id, new String[] {
                    usage.uid
                });
            } else {
                db.deleteAllUids(account.id, folder.id, new String[] {
                    usage.uid
                });
            }
            // Then recorded once as stored (as copyBatchForImap does), so the next receive keeps
            // this row instead of deleting it and downloading the mail again under a new id.
            db.insertUids(account.id, folder.id, new String[] {
                usage.uid
            });
            Logger.info("CopyOneMessageToProvider.copyForImap:imageLink.size" +
                    iList.size());
            // Tallies are keyed to the stored row's id. Existing links are overwritten only when
            // the folder kind is 4.
            if (iList.size() > 0) {
                Tally[] iArray = iList.toArray(new Tally[iList.size()]);
                for (Tally i : iArray) {
                    i.key = ids[0];
                }

                boolean overwriteLink = (folder.kind == 4);
                OriginalImageLinkStore imageLinkStore = new OriginalImageLinkStore(
                        host.context, account.receiveServer.protocol);
                imageLinkStore.addOriginalImageLinkInfo(account.id, iArray, overwriteLink);
            }

            Logger.info("CopyOneMessageToProvider.copyForImap:saveAttachmentFile"
                    + list.size());
            // Attachment files are written only when source is 2. A failure on one attachment does
            // not stop the loop. That child is cleared to an empty name and path with getState 1,
            // the message gets getState 1, and the child's extraInfo takes the first
            // X-Android-Attachment-StoreData header value from originalAttachments at the same
            // index, so originalAttachments must line up with list. After the loop the row is
            // rewritten once.
            if (source == 2) {
                boolean attachmentUpdated = false;
                for (int i = 0; i < list.size(); i++) {
                    try {
                        MailConversion.saveAttachmentFile(list.get(i), usage.children[i]);
                    } catch (Exception e) {
                        Logger.info("CopyOneMessageToProvider.copyForImap:saveAttachmentFile"
                                + e.getMessage());
                        TransferUtils.logException(e);
                        Logger.error("Save attachment is failed.");
                        // On the insert path usage.messageId was never set, so it is filled here
                        // so that setMessageInfo rewrites the row just inserted.
                        usage.messageId = ids[0];
                        usage.children[i].printName = "";
                        usage.children[i].filePath = "";
                        usage.children[i].getState = 1;
                        usage.getState = 1;

                        String[] storeDataArray = ((MailPart) originalAttachments.get(i)).getHeader(
                                "X-Android-Attachment-StoreData");
                        if (storeDataArray != null && storeDataArray.length > 0) {
                            usage.children[i].extraInfo = storeDataArray[0];
                        }
                        attachmentUpdated = true;
                    }
                }
                if (attachmentUpdated) {
                    store.setMessageInfo(account.id, folder.id, new FolderSnapshot[] {
                        usage
                    });
                }
            }
            // Records the message as fully synced: page 1 of 1, offset 1.
            Paging[] syncStatuses = new Paging[1];
            syncStatuses[0] = new Paging();
            syncStatuses[0].messageId = ids[0];
            syncStatuses[0].page = 1;
            syncStatuses[0].total = 1;
            Logger.info("CopyOneMessageToProvider.copyForImap:syncStatus");
            syncStatuses[0].offset = 1;
            store.setMessageStatuses(account.id, folder.id, syncStatuses);
            Logger.info("CopyOneMessageToProvider.copyForImap:End");
            return ids[0];
        } catch (DatabaseException e) {
            Logger.info("CopyOneMessageToProvider.copyForImap:setMessageStatus"
                    + e.getMessage());
            TransferUtils.logException(e);
            throw new CommException(e);
        }
    }

    /**
     * Collapses a batch of IMAP uids into one placeholder row. The last element of entries
     * supplies the row's uid and content, and all uids are joined into blankUids. The row's date
     * is set 1 ms before the date of the message with prevUid, or 1 ms before now when prevUid is
     * null or not found; a previous date of 10:00:00.000 gives 09:59:59.999. The row is saved with
     * getState 3. Returns 0 when the insert yields no ids.
     */
    public long copyBatchForImap(MessageStore store, ImapUidDatabase db,
            ArrayList entries,
            Account account, Folder folder, String prevUid, boolean lastInBatch)
            throws CommException {

        // entries must not be empty, since index size - 1 is read without a check.
        int size = entries.size();
        int i = size - 1;
        MessageEntry firstEntry = (MessageEntry) entries.get(i);
        try {
            Date oldestDateAdded = null;
            if (prevUid != null) {
                MessageRecord prevMessage = store.getMessageHeaderByUid(account.id, folder.id,
                        prevUid);
                if (prevMessage == null) {
                    oldestDateAdded = new Date();
                } else {
                    oldestDateAdded = prevMessage.date;
                }
            } else {
                oldestDateAdded = new Date();
            }

            FolderSnapshot usage = new FolderSnapshot();
            // As in copyForImap, an existing row with the same uid is updated in place rather than
            // duplicated.
            MessageRecord info = store.getMessageHeaderByUid(account.id, folder.id,
                    firstEntry.errorMessage);
            boolean isUpdate = info != null;
            if (isUpdate) {
                usage.messageId = info.messageId;
            }

            long[] ids = new long[1];
            MimePart musage = firstEntry.folderResult;
            // Null image and attachment lists are passed, so this path stores no image links and
            // no attachment files.
            usage = MailConversion.fillImapDatabaseMail(
                    host.context, account, folder, musage, usage, null, null);
            usage.uid = firstEntry.errorMessage;
            usage.date = new Date(
                    oldestDateAdded.getTime() - 1);
            usage.folder = folder;
            usage.getState = 3;

            // Joins the uids of all entries into one space-separated list
            String uidList = firstEntry.errorMessage;
            ArrayList<String> uidsWithoutNumber = new ArrayList<String>();
            // Walks backwards from the second-to-last entry, putting each uid in front, so the
            // joined string keeps list order: uids a, b, c give "a b c". Entries with status bit 2
            // set are also collected; the last entry is handled separately below.
            while (--i >= 0) {
                MessageEntry next = (MessageEntry) entries.get(i);
                uidList = next.errorMessage + " " + uidList;
                if ((next.status & 2) != 0) {
                    uidsWithoutNumber.add(next.errorMessage);
                }
            }
            usage.blankUids = uidList;

            if (isUpdate) {
                store.setMessageInfo(account.id, folder.id,
                        new FolderSnapshot[] {
                            usage
                        });
                ids[0] = usage.messageId;
            } else {
                ids = store.insertMessages(account.id, new FolderSnapshot[] {
                    usage
                },
                        folder.kind, lastInBatch);
                if (ids == null) {
                    return 0;
                }
            }

            // The old uid entries are cleared first only when status bit 2 is not set on the last
            // entry. The uid is inserted in both cases.
            if ((firstEntry.status & 2) == 0) {
                db.deleteAllUids(account.id, folder.id, new String[] {
                    usage.uid
                });
            }
            db.insertUids(account.id, folder.id, new String[] {
                usage.uid
            });
            // Among the other entries, only those with status bit 2 are written to the uid table.
            if (uidsWithoutNumber.size() > 0) {
                db.insertUids(account.id, folder.id,
                        uidsWithoutNumber.toArray(new String[uidsWithoutNumber.size()]));
            }
            // As in copyForImap, the placeholder row is marked as one fully synced page.
            Paging[] syncStatuses = new Paging[1];
            syncStatuses[0] = new Paging();
            syncStatuses[0].messageId = ids[0];
            syncStatuses[0].page = 1;
            syncStatuses[0].total = 1;
            syncStatuses[0].offset = 1;
            store.setMessageStatuses(account.id, folder.id, syncStatuses);
            return ids[0];

        } catch (DatabaseException e) {
            TransferUtils.logException(e);
            throw new CommException(e);
        }
    }

    /**
     * Re-converts the whole message and overwrites the row with the given messageId, with getState
     * 0 and the current read, replied and favorite flags. Returns 0 if normalization fails;
     * otherwise it returns the messageId it was given.
     */
    public long updateFlagsForImap(MessageStore store,
            Account account, Folder folder, long messageId, MessageEntry entry) {
        try {
            normalizeMessage(entry.folderResult, account);
        } catch (CommException e) {
            TransferUtils.logException(e);
            return 0;
        }
        ArrayList<MailPart> list = new ArrayList<MailPart>();
        ArrayList<Tally> iList = new ArrayList<Tally>();
        FolderSnapshot usage = MailConversion.toImapDatabaseMail(
                host.context, account, folder, entry.folderResult, iList, list);

        usage.getState = 0;
        usage.readState = entry.folderResult.hasFlag(MessageFlag.SEEN);
        usage.openState = usage.readState;
        usage.replyState = entry.folderResult.hasFlag(MessageFlag.ANSWERED);
        usage.favorite = entry.folderResult.hasFlag(MessageFlag.FLAGGED);
        // folderId is taken from the folder of the converted snapshot.
        usage.folderId = usage.folder.id;
        store.updateMessage(account.id, messageId, usage);

        return messageId;
    }

    /**
     * Must run before conversion. A null message is rejected with code 302. The charset comes from
     * the part found by MimeUtility.collectParts, and the message's charset mapping is then set
     * from it. Addresses are trimmed in place; an encoding failure becomes CommException code 108.
     */
    @SuppressWarnings("unchecked")
    private void normalizeMessage(MimePart musage, Account account)
            throws CommException {
        if (musage == null) {
            throw new CommException(302);
        }
        MailPart checkPart = null;
        {
            // collectParts fills slot 0 with the part to inspect. The slot may stay null, and then
            // no charset is read.
            MailPart[] requireComplete = new MailPart[1];
            MimeUtility.collectParts(musage, requireComplete, new ArrayList());

            checkPart = requireComplete[0];
        }

        String messageCharset;
        if (checkPart != null) {
            messageCharset = MimeUtility.getHeaderParameter(
                    checkPart.getContentType(), "charset");
        } else {
            messageCharset = null;
        }

        String standardCharset;
        if (TextUtils.isEmpty(messageCharset)) {
            standardCharset = null;
        } else {
            standardCharset = CharsetUtil.toCharsetName(messageCharset);
        }

        // If the part names no charset, or CharsetUtil cannot map it, the mapping falls back to
        // Shift_JIS to SJIS. Otherwise the declared charset is mapped to its standard name.
        if (TextUtils.isEmpty(messageCharset) || TextUtils.isEmpty(standardCharset)) {
            CharsetConfig charsetConfig = musage.getCharset();
            if (charsetConfig != null) {
                charsetConfig.set("Shift_JIS", "SJIS");
                musage.setCharset(charsetConfig);
            }

        } else {
            CharsetConfig charsetConfig = musage.getCharset();
            if (charsetConfig != null) {
                charsetConfig.set(messageCharset, standardCharset);
                musage.setCharset(charsetConfig);
            }
        }

        // Any exception from isValidAccount leaves the flag false, which means display names get
        // trimmed to 64 bytes in truncateAddress.
        boolean varchar64minus1 = false;
        try {
            varchar64minus1 = MailUtils.isValidAccount(account);
        } catch (Exception e) {
        }

        try {
            // Only the first address from getTo is checked. It is written back with setBody only
            // when truncateAddress changed it.
            EmailAddress[] sender = musage.getTo();
            if (sender != null && sender.length != 0) {
                EmailAddress item = sender[0];
                if (item != null) {
                    if (truncateAddress(item, varchar64minus1)) {
                        musage.setBody(item);
                    }
                }
            }

            // TO and CC share one address counter
            int[] addrCount = new int[] {
                0
            };

            // TO and CC together keep at most 100 addresses. With 120 TO addresses, the first 100
            // are written back. CC then starts with the counter already at 100, breaks on its
            // first address and is replaced by an empty list.
            EmailAddress[] to = musage.getRecipients(RecipientType.TO);
            if (to != null && to.length > 0) {
                ArrayList<EmailAddress> list = new ArrayList<EmailAddress>();
                boolean truncated = collectAddresses(
                        list, to, addrCount, 100, varchar64minus1);
                if (truncated) {
                    musage.addRecipients(RecipientType.TO,
                            list.toArray(new EmailAddress[0]));
                }
            }

            EmailAddress[] cc = musage.getRecipients(RecipientType.CC);
            if (cc != null && cc.length > 0) {
                ArrayList<EmailAddress> list = new ArrayList<EmailAddress>();
                boolean truncated = collectAddresses(
                        list, cc, addrCount, 100, varchar64minus1);
                if (truncated) {
                    musage.addRecipients(RecipientType.CC,
                            list.toArray(new EmailAddress[0]));
                }
            }

            // The addresses from getAttachments use their own counter with a cap of 20, and
            // setRecipients writes them back when they were trimmed or capped.
            EmailAddress[] attachments = musage.getAttachments();

            if (attachments != null && attachments.length > 0) {
                ArrayList<EmailAddress> list = new ArrayList<EmailAddress>();
                boolean truncated = collectAddresses(
                        list, attachments,
                        new int[] {
                            0
                        }, 20, varchar64minus1);
                if (truncated) {
                    musage.setRecipients(list.toArray(new EmailAddress[0]));
                }
            }

        } catch (UnsupportedEncodingException e) {
            throw new CommException(108,
                    "UnsupportedEncodeException:" + e.getMessage());
        }
    }

    /**
     * Appends addresses to list until the shared count reaches maxCount, so a caller can spread
     * one cap over several arrays. It returns true when an address was shortened or when the cap
     * stopped it with addresses left over. Exactly maxCount addresses with none left return false.
     * The truncated argument is passed straight to truncateAddress as its varchar64minus1 flag.
     */
    private boolean collectAddresses(ArrayList<EmailAddress> list,
            EmailAddress[] addresses, int[] count, int maxCount, boolean truncated)
            throws CommException, UnsupportedEncodingException {

        boolean result = false;
        for (int k = 0; k < addresses.length; k++) {
            if (count[0] >= maxCount) {
                result = true;
                break;
            }

            if (truncateAddress(addresses[k], truncated)) {
                result = true;
            }
            list.add(addresses[k]);
            count[0]++;
        }

        return result;
    }

    /**
     * Limits are measured in bytes of the address's own charset, or US-ASCII when it has no Java
     * name. Java's UTF-16 encoder writes a two-byte byte-order mark, which the extra allowance of
     * 2 covers in every comparison. A null address is rejected with code 302.
     */
    private boolean truncateAddress(EmailAddress address, boolean varchar64minus1)
            throws CommException, UnsupportedEncodingException {
        if (address == null) {
            throw new CommException(302);
        }
        boolean result = false;

        String itemAddress = address.getAddress();
        if (itemAddress == null) {
            itemAddress = "";
        }

        String charsetName = "US-ASCII";
        CharsetConfig charsetConfig = address.getCharset();

        int reduceOfCharset = 0;
        if (charsetConfig != null) {

            if (!TextUtils.isEmpty(address.getCharset().getJavaName())) {
                charsetName = address.getCharset().getJavaName();
            }

            if (charsetName.equalsIgnoreCase("utf-16")) {
                reduceOfCharset = 2;
            }
        }

        int localLen = MailUtils.getLocalPartLength(itemAddress, charsetName);
        // A local part over the limit is cut to 64 bytes of the whole string and the original
        // '@domain' is put back. A 70-byte local part at example.com becomes 64 bytes plus
        // "@example.com".
        if (64 + reduceOfCharset < localLen) {// >64
            itemAddress = MailUtils.truncateBytes(itemAddress, 64, charsetName)
                    + itemAddress.substring(itemAddress.indexOf('@'));
            result = true;
        }

        // A second cut applies if the whole address, domain included, is still over 255 bytes.
        if (255 + reduceOfCharset < itemAddress.getBytes(charsetName).length) { // > 255
            itemAddress = MailUtils.truncateBytes(itemAddress, 255, charsetName);
            result = true;
        }

        if (result) {
            address.setAddress(itemAddress);
        }

        // Display names are trimmed to 64 bytes only when the account check returned false.
        if (!varchar64minus1) {
            String itemName = address.getName();
            if (itemName != null) {
                if (64 + reduceOfCharset < itemName
                        .getBytes(charsetName).length) {
                    itemName = MailUtils.truncateBytes(itemName,
                            64, charsetName);

                    address.setName(itemName, null);
                    result = true;
                }
            }
        }

        // If the full rendered form is over 320 bytes, it is cut and parsed again. When parsing
        // fails, the address is emptied and the cut text is kept as the name. Either way the
        // result is true.
        String strAddress = address.toString();
        if (320 + reduceOfCharset < strAddress.getBytes(charsetName).length) {
            String truncateAddr = MailUtils.truncateBytes(strAddress,
                    320, charsetName);
            EmailAddress addressTemp;
            try {
                addressTemp = EmailAddress.parseOne(truncateAddr);
            } catch (CommException e) {
                Logger.error("Address is invalid.");
                addressTemp = null;
            }
            if (addressTemp != null) {
                address.setAddress(addressTemp.getAddress());
                address.setName(addressTemp.getName(), null);
            } else {
                address.setAddress("");
                address.setName(truncateAddr, null);
            }
            return true;
        }
        return result;
    }

}
