/*
 * Moves messages on the IMAP server that were already moved locally but not yet there.
 * findDuplicates groups the pending entries by source folder and sets aside those that cannot be
 * matched by their Message-ID header. deleteDuplicates then copies the messages server-side into
 * this folder and flags the originals deleted. The instance fields carry state from the first call
 * to the second, so findDuplicates must run first, and deleteDuplicates clears that state when it
 * ends. After each copy, deleteMessages reads the UIDs that appear above a high-water mark in this
 * folder and writes them back, with HeaderCollector matching fetched messages to pending entries
 * through messageIdMap.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchItem;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchProfile;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class DuplicateSweeper {
    final MessagingController controller;
    private final long accountId;
    private final MessagingListener listener;
    /**
     * Maps a Message-ID header to the one pending Sync entry that carries it. A header seen twice
     * is removed from the map, so HeaderCollector can only match headers that are unique within
     * this batch.
     */
    final HashMap messageIdMap;
    /**
     * Pending entries whose header is missing or shared; deleteDuplicates moves these one at a
     * time, after the bulk moves.
     */
    private final ArrayList matchedMessages;
    private final MessageStore db;
    private final ImapStore store;
    private final Folder folder;
    private int deletedCount;
    private int pendingCount;
    /**
     * Maps a source folder id to the set of UIDs moved in bulk from that folder. The UIDs of
     * matchedMessages are taken out of these sets so that no message is copied twice.
     */
    private final HashMap uidsByRefId;
    private final ImapUidDatabase uidStore;

    DuplicateSweeper(MessagingController controller, ImapStore store, long accountId, Folder folder, MessagingListener listener) {
        this.controller = controller;
        this.store = store;
        this.accountId = accountId;
        this.folder = folder;
        this.listener = listener;
        this.db = new MessageStore(controller.context);
        this.uidStore = new ImapUidDatabase();
        this.deletedCount = 0;
        this.pendingCount = 0;
        this.uidsByRefId = new HashMap();
        this.matchedMessages = new ArrayList();
        this.messageIdMap = new HashMap();
    }

    int findDuplicates() throws DatabaseException {
        this.deletedCount = 0;
        this.pendingCount = 0;
        this.uidsByRefId.clear();
        this.matchedMessages.clear();
        this.messageIdMap.clear();
        // The folder's message count is passed as the upper bound, so a single call can return
        // every pending move.
        int count = this.db.getMessageListCount(this.accountId, this.folder.id);
        Sync[] unsynced = this.db.getUnsynchronizedMoveMessages(this.accountId, this.folder.id, 1, count);
        if (unsynced == null || unsynced.length <= 0) {
            return 0;
        }
        // Starts at the number of pending entries and drops by one for each entry that cannot be
        // moved, so the return value counts only moves to do on the server.
        this.pendingCount = unsynced.length;
        HashSet sync = new HashSet();
        HashSet dmessageIds = new HashSet();
        ArrayList statuses = new ArrayList();
        for (int i = 0; i < unsynced.length; i++) {
            Sync nowMsg = unsynced[i];
            // Entries with no source folder or UID cannot be moved, so they are only marked moved
            // (imap_move_flag 1) locally and not counted.
            if (nowMsg.beforeFolderId < 0 || TextUtils.isEmpty(nowMsg.uid)) {
                Paging info = new Paging();
                info.messageId = nowMsg.messageId;
                info.total = 1;
                statuses.add(info);
                this.pendingCount--;
            } else {
                HashSet uids = (HashSet) this.uidsByRefId.get(nowMsg.beforeFolderId);
                if (uids == null) {
                    HashSet uids2 = new HashSet();
                    uids2.add(nowMsg.uid);
                    this.uidsByRefId.put(nowMsg.beforeFolderId, uids2);
                } else {
                    uids.add(nowMsg.uid);
                }
                // Example: entries A and B share header X, and C has none. A is stored under X.
                // When B finds A, X leaves the map and goes into sync, and both A and B join
                // dmessageIds. C joins dmessageIds at once, and any later entry with X joins
                // through sync.
                FolderSnapshot info2 = this.db.getMessageDetailInfo(this.accountId, this.folder.id, nowMsg.messageId);
                String name = info2.messageIdHeader;
                if (name == null || name.isEmpty() || sync.contains(name)) {
                    dmessageIds.add(nowMsg.messageId);
                } else {
                    Sync result = (Sync) this.messageIdMap.get(name);
                    if (result != null) {
                        Long delMsgId = result.messageId;
                        this.messageIdMap.remove(name);
                        sync.add(name);
                        dmessageIds.add(delMsgId);
                        dmessageIds.add(nowMsg.messageId);
                    } else {
                        this.messageIdMap.put(name, nowMsg);
                    }
                }
            }
        }
        if (!dmessageIds.isEmpty()) {
            HashSet wChgIds = new HashSet();
            for (int i = 0; i < unsynced.length; i++) {
                MessageRecord nowMsg = unsynced[i];
                if (dmessageIds.contains(nowMsg.messageId)) {
                    wChgIds.add(nowMsg.uid);
                    this.matchedMessages.add(nowMsg);
                }
            }
            // Each UID in wChgIds is removed from every source folder's set, so those messages are
            // handled only by the one-at-a-time loop.
            for (HashSet uids3 : (Collection<HashSet>) this.uidsByRefId.values()) {
                uids3.removeAll(wChgIds);
            }
        }
        if (statuses.size() > 0) {
            // Entries that have no source folder or no UID get only this local status write, with
            // total set to 1.
            this.db.setMessageStatuses(this.accountId, this.folder.id, (Paging[]) statuses.toArray(new Paging[0]));
        }
        return this.pendingCount;
    }

    void deleteDuplicates() throws CommException, DatabaseException {
        MessagingController.checkCanceled();
        // Returns without work when findDuplicates found no movable entry, or has not run since
        // the last sweep.
        if (this.pendingCount <= 0) {
            return;
        }
        ImapFolder remoteFolder = null;
        // The destination folder's highest UID before any copy is the starting mark, so messages
        // above it afterwards are the copies. The finally block calls endOperation and closes the
        // folder even when opening it fails.
        long hwm = -1;
        try {
            remoteFolder = this.controller.openRemoteFolder(this.store, this.accountId, this.folder, OpenMode.READ_ONLY);
            hwm = remoteFolder.getHighestUid();
        } finally {
            this.controller.endOperation();
            if (remoteFolder != null) {
                remoteFolder.close(false);
            }
        }
        int index = 0;
        // Gives one progress step per source folder plus a final step; for example, two source
        // folders give total 3 and steps 0, 1 and 2.
        int total = this.uidsByRefId.entrySet().size() + 1;
        for (Map.Entry entry : (Set<Map.Entry>) this.uidsByRefId.entrySet()) {
            MessagingController.checkCanceled();
            this.listener.onOperation11Progress(this.accountId, this.folder.id, index, total);
            // Each call returns the new highest UID, which becomes the mark for the next call, so
            // each batch of copies is read back only once.
            hwm = deleteMessages(((Long) entry.getKey()).longValue(), remoteFolder, hwm, null, (String[]) ((HashSet) entry.getValue()).toArray(new String[0]));
            index++;
        }
        this.listener.onOperation11Progress(this.accountId, this.folder.id, index, total);
        int size = this.matchedMessages.size();
        for (int i = 0; i < size; i++) {
            MessagingController.checkCanceled();
            Sync nowMsg = (Sync) this.matchedMessages.get(i);
            // A per-message move passes its message id so that deleteMessages can map a single
            // copy without a header lookup.
            hwm = deleteMessages(nowMsg.beforeFolderId, remoteFolder, hwm, nowMsg.messageId, nowMsg.uid);
        }
        this.deletedCount = 0;
        this.pendingCount = 0;
        this.uidsByRefId.clear();
        this.matchedMessages.clear();
        this.messageIdMap.clear();
    }

    /**
     * Copies the given UIDs from folder refId into this folder, flags the originals DELETED and,
     * if the setting allows, expunges them. It then reads back the messages above hwm in this
     * folder and records their new UIDs. It returns the new highest UID, or hwm unchanged when
     * there are no UIDs, the source folder does not open, or no messages match.
     */
    private long deleteMessages(long refId, ImapFolder remoteFolder, long hwm, Long dsMessageId, String... uids) throws CommException, DatabaseException {
        if (uids.length == 0) {
            return hwm;
        }
        Folder folderRef = FolderLookup.getFolder(this.accountId, refId);
        ImapFolder delFolder = null;
        try {
            delFolder = this.controller.openRemoteFolder(this.store, this.accountId, folderRef, OpenMode.READ_WRITE);
            if (delFolder == null) {
                return hwm;
            }
            MimePart[] delMessages = delFolder.getMessagesByUid(uids, null);
            if (delMessages == null || delMessages.length <= 0) {
                return hwm;
            }
            delFolder.copyMessages(delMessages, remoteFolder);
            for (MimePart msg : delMessages) {
                this.deletedCount++;
                msg.setFlag(MessageFlag.DELETED, true);
            }
            // The originals are expunged only when the account setting asks for deletion on the
            // server; otherwise they stay on the server flagged DELETED.
            if (SettingsStore.getServerMailDeleteForImap(this.accountId)) {
                delFolder.expunge();
            }
        } finally {
            if (delFolder != null) {
                delFolder.close(false);
            }
        }
        try {
            remoteFolder = this.controller.openRemoteFolder(this.store, this.accountId, this.folder, OpenMode.READ_ONLY);
            ArrayList notes = new ArrayList();
            ArrayList statuses = new ArrayList();
            ArrayList dUids = new ArrayList();
            ArrayList aUids = new ArrayList();
            FetchProfile fp = new FetchProfile();
            fp.add(FetchItem.ENVELOPE);
            long newMax = remoteFolder.getHighestUid();
            // Only messages between the old mark and the current highest UID are fetched, so these
            // are the copies just made.
            MimePart[] newMessages = remoteFolder.getMessagesByRange(hwm, newMax, null);
            if (newMessages == null) {
                return newMax;
            }
            // With exactly one UID, a known message id and one new message, the mapping is direct:
            // the new message's name becomes the note and the new UID, and the old UID is dropped.
            // Otherwise envelopes are fetched and matched by header.
            if (dsMessageId == null || uids.length != 1 || newMessages.length != 1) {
                remoteFolder.fetch(newMessages, fp, new HeaderCollector(this, notes, aUids, dUids, statuses));
            } else {
                Note info = new Note();
                info.messageId = dsMessageId;
                info.note = newMessages[0].getName();
                notes.add(info);
                dUids.add(uids[0]);
                aUids.add(newMessages[0].getName());
            }
            if (!notes.isEmpty()) {
                // Notes link each local message id to its new server name. The page-1 statuses
                // written next come only from the HeaderCollector path.
                this.db.setMessageStatus(this.accountId, this.folder.id, (Note[]) notes.toArray(new Note[0]));
            }
            if (!statuses.isEmpty()) {
                this.db.setMessageStatuses(this.accountId, this.folder.id, (Paging[]) statuses.toArray(new Paging[0]));
            }
            if (dUids.size() > 0) {
                // Removing the old UIDs from the source folder's record and inserting the new ones
                // for this folder keeps the UID database in step with the server.
                this.uidStore.deleteAllUids(this.accountId, refId, (String[]) dUids.toArray(new String[dUids.size()]));
            }
            if (aUids.size() > 0) {
                this.uidStore.insertUids(this.accountId, this.folder.id, (String[]) aUids.toArray(new String[aUids.size()]));
            }
            return newMax;
        } finally {
            remoteFolder.close(false);
        }
    }
}
