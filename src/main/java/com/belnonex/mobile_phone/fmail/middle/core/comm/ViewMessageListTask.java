/*
 * Loads the headers of one folder's messages for the mailbox view, working from the end of the
 * remote folder toward its start and skipping messages whose names are already synced. A stored
 * sync record lets the load resume just before that record's uid; if the uid is gone, the record's
 * stored uid list is fetched instead. With a positive limit, the folder is read in chunks of one
 * and a half times the limit until the limit is met or the first message is reached; otherwise it
 * is read in one pass. execute runs loadHeaders between beginOperation and cleanup.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Sync;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Specialised message-fetcher for the "view mailbox" use-case.
 * Loads message headers for a specific folder, optionally resuming from
 * the most recently synced position.
 */
class ViewMessageListTask extends MessageFetcher {

    final MessagingController controller;

    ViewMessageListTask(
            MessagingController controller,
            ImapStore  cacheStore,
            Account   account,
            Folder     folder,
            int        limit,
            MessagingListener listener) {
        super(controller, cacheStore, account, folder, -1L, limit, listener);
        this.controller = controller;
        // Replaces the listener the superclass stored with a ForwardingListener around it, so
        // callbacks made later through the listener field go through the wrapper.
        this.listener   = new ForwardingListener(this, controller, listener);
    }

    /** Load headers for the view-mailbox use-case. */
    @Override
    protected SyncResult loadHeaders() throws CommException, DatabaseException {

        // This empty result is returned when no new entry is built.
        SyncResult result = new SyncResult(null, -1L, -1L, -1, false);

        // Names in this set are skipped by addMessages.
        HashSet alreadySynced = getSyncedUids();

        // Open the folder
        remoteStore = controller.openRemoteFolder(connection, account, message, OpenMode.READ_WRITE);
        int     messageCount = remoteStore.getMessageCount();
        MessageRecord latestSync = findFolder();

        ArrayList allEntries  = new ArrayList();
        MimePart[] remoteMessages = null;

        if (messageCount > 0) {
            ArrayList collected = new ArrayList();
            // For example, limit 20 gives 20 + 10 = 30 messages per fetch. A limit of 0 or less
            // uses the whole message count, so the first fetch reads everything.
            int chunkSize = limit;
            if (chunkSize > 0) {
                chunkSize += (chunkSize / 2);
            } else {
                chunkSize = messageCount;
            }

            // --- Resume from last synced message if possible ---
            if (latestSync != null && !TextUtils.isEmpty(latestSync.uid)) {
                int foundIndex = remoteStore.indexOf(latestSync.uid);

                // If the last synced uid is no longer on the server, a search for the record's
                // stored uid list replaces the chunked fetch and the method returns at once.
                if (foundIndex < 0) {
                    // Last message not in remote store  =>  search by criteria instead
                    ArrayList searchMessages = new ArrayList();
                    remoteMessages = remoteStore.getMessagesByUid(latestSync.blankUids.split(" "), null);
                    addMessages(searchMessages, remoteMessages, alreadySynced, allEntries);
                    remoteMessages = (MimePart[]) searchMessages.toArray(
                            new MimePart[searchMessages.size()]);
                    return allEntries.size() > 0
                            ? fetchMessages(remoteMessages, allEntries, true, true, false)
                            : result;
                }

                // Continue with the messages before the last synced one
                foundIndex--;
                // startFrom is the smaller of the decremented index and messageCount. When it is 0
                // or less, the chunk loop below does not run, nothing is collected and the empty
                // result is returned.
                int startFrom = (messageCount >= foundIndex) ? foundIndex : messageCount;
                messageCount  = startFrom;
            }

            boolean fetchedAll = false;

            // --- Fetch backwards in chunks until we have enough messages ---
            while (!fetchedAll && messageCount > 0) {
                int from = 1;
                if (chunkSize > 0) {
                    // Trace with messageCount 100 and chunkSize 30: the passes fetch 71 to 100,
                    // then 41 to 70, then 11 to 40. Next, from clamps to 1, the pass fetches 1 to
                    // 10, and fetchedAll ends the loop.
                    from = messageCount - chunkSize + 1;
                    if (from <= 0) {
                        from = 1;
                    }
                }
                if (from == 1) {
                    fetchedAll = true;
                }

                MimePart[] batch = remoteStore.getMessages(from, messageCount, null);
                addMessages(collected, batch, alreadySynced, allEntries);

                // With limit 0 the second test is always true, so the loop ends after one pass;
                // that pass reaches message 1 because chunkSize is at least the remaining message
                // count.
                if (fetchedAll || limit <= collected.size()) {
                    break;
                }
                // The next chunk ends just before the lowest sequence number already fetched.
                messageCount  = from - 1;
            }

            remoteMessages = (MimePart[]) collected.toArray(new MimePart[collected.size()]);
        }

        // As in the search path, fetchMessages runs only when at least one new entry was built,
        // and it receives the collected parts with their entries.
        return allEntries.size() > 0
                ? fetchMessages(remoteMessages, allEntries, true, true, false)
                : result;
    }

    /** Returns the most-recently synced record for this message's folder. */
    @Override
    protected MessageRecord findFolder() throws DatabaseException {
        // Returns the first record from getMessageList called with the full count and 1, or null
        // when the count is zero or the array is null or empty.
        int count = localDb.getMessageListCount(account.id, message.id);
        if (count > 0) {
            Sync[] syncs = localDb.getMessageList(account.id, message.id, count, 1);
            if (syncs != null && syncs.length > 0) {
                return syncs[0];
            }
        }
        return null;
    }

    public SyncResult execute() throws CommException, DatabaseException {
        MessagingController.checkCanceled();
        controller.beginOperation();
        // cleanup runs whether loadHeaders returns or throws; checkCanceled and beginOperation sit
        // outside this try.
        try {
            return loadHeaders();
        } finally {
            cleanup();
        }
    }

    protected void addMessages(
            ArrayList   collected,
            MimePart[]  messages,
            HashSet     alreadySynced,
            ArrayList   entries) {

        // A null batch adds nothing.
        if (messages == null) {
            return;
        }

        // Walks the array from its last element to its first and stops once collected holds limit
        // parts, when limit is positive. With a limit of 0 or less, every unsynced part is taken.
        for (int i = messages.length - 1; i >= 0; i--) {
            if (limit > 0 && limit <= collected.size()) {
                return;
            }
            // Each kept part gets a MessageEntry holding the part and its name, so entries and
            // collected grow in step.
            if (!alreadySynced.contains(messages[i].getName())) {
                collected.add(messages[i]);
                MessageEntry entry = new MessageEntry(downloader);
                entry.folderResult = messages[i];
                entry.errorMessage = messages[i].getName();
                entries.add(entry);
            }
        }
    }
}
