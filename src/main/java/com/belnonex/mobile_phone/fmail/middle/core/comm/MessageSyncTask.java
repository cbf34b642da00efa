package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchItem;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchProfile;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 同步
 */
class MessageSyncTask extends ViewMessageListTask {
    /**
     * The same controller is also passed to the parent; this copy is what the sync steps below
     * call.
     */
    private final MessagingController owner;
    private boolean localOnly = false;

    /**
     * Replaces the fetcher's listener with a MessageSyncForwardingCallback built over this task, the
     * controller and the given listener.
     */
    MessageSyncTask(MessagingController controller, ImapStore store, 
            Account account, Folder folder, int limit, MessagingListener listener) {
        super(controller, store, account, folder, limit, listener);
        owner = controller;
        this.listener = new MessageSyncForwardingCallback(this, controller, listener);
    }

    /**
     * Runs one folder sync. It waits on MessagingController.checkCanceled() and prepareSync() first.
     * Exceptions from the sync propagate to the caller.
     */
    public SyncResult execute(boolean xferNewToRemote, boolean feedBackToServer)
            throws CommException, DatabaseException {

        SyncResult result = null;

        MessagingController.checkCanceled();
        owner.beginOperation();
        try {
            result = fetchAndSync(xferNewToRemote, feedBackToServer);
        } finally {
            // In a finally block so cleanup() runs whether fetchAndSync returns or throws.
            cleanup();
        }

        return result;
    }

    /**
     * Reads server messages from the newest backwards in windows and sorts them into three lists.
     * entries holds every message seen. syncList holds those already stored locally. fetchList
     * holds those to download within the limit. If feedBackToServer is set, server flags are
     * copied to local rows, stale local rows are deleted and the server count is stored. If
     * xferNewToRemote is set, messages are downloaded.
     */
    protected SyncResult fetchAndSync(boolean xferNewToRemote, final boolean feedBackToServer)
            throws CommException, DatabaseException {

        // Placeholder with -1 fields; it is returned unchanged whenever the download step does not
        // run.
        SyncResult result = new SyncResult(null, -1L, -1L, -1, false);
        // While localOnly is true, messages complete locally always go to syncList regardless of
        // limit. Deleted uids are then not recorded in syncCache.
        localOnly = true;

        boolean allSynchronized;

        // 本地的uid列表
        final HashSet<String> localUidCache = getSyncedUids();
        // 本地有incomplete正文.
        final HashSet<String> incompleteMessages = getStaleUids();
        // 最后一条邮件的同步状态.
        final MessageRecord lastSynchronizedPaging = findFolder();
        final MimePart[] allServerParts;

        // Opened read-write and kept in remoteStore for the flag fetch and the counts below.
        remoteStore = owner.openRemoteFolder(connection, account, message, OpenMode.READ_WRITE);
        int messageCount = remoteStore.getMessageCount();

        final ArrayList<MessageEntry> entries = new ArrayList<MessageEntry>();
        final ArrayList<MimePart> fetchList = new ArrayList<MimePart>();
        final ArrayList<MimePart> syncList = new ArrayList<MimePart>();

        if (messageCount > 0) {
            // 每次从服务器读取的邮件数
            int rwb;
            // Window size is one and a half times the limit, using integer division. For example,
            // limit 20 gives 20 / 2 + 20 = 30 and limit 7 gives 3 + 7 = 10. A limit of 0 or below
            // reads the whole message in one window.
            int currentLimit = limit;
            if (currentLimit > 0) {
                rwb = currentLimit / 2 + currentLimit;
            } else {
                rwb = messageCount;
            }

            int firstServerPos;
            // If the saved uid is still on the server at position p, everything from p to the
            // newest is read in one window. limit is raised to that count so none of it is marked
            // over limit. For example, 100 messages with p = 91 gives rwb = limit = 11. An unknown
            // or empty uid restarts from position 1, which makes this the only window.
            if (lastSynchronizedPaging != null) {
                if (!TextUtils.isEmpty(lastSynchronizedPaging.uid)) {
                    firstServerPos = remoteStore.indexOf(lastSynchronizedPaging.uid);
                } else {
                    firstServerPos = -1;
                }
                if (firstServerPos < 0) {
                    // 丢了lastuid, 则重头取
                    firstServerPos = 1;
                } else {
                    // lastUid存在,取得之后的数据
                    rwb = messageCount - firstServerPos + 1;
                    limit = rwb;
                }
            } else {
                // With no saved position and a positive limit, the window equals limit and starts
                // at the newest limit messages. For example, 100 messages with limit 20 reads
                // positions 81..100.
                if (limit > 0) {
                    rwb = limit;
                }
                firstServerPos = messageCount - rwb + 1;
            }

            // rws is the upper end of the current window and starts at the newest message.
            int rws = messageCount;
            allSynchronized = false;
            while (!allSynchronized) {
                // Clamping to 1 makes this window the last one; the loop stops after it.
                if (firstServerPos <= 0) {
                    firstServerPos = 1;
                }
                if (firstServerPos == 1) {
                    allSynchronized = true;
                }
                MimePart[] serverParts = remoteStore.getMessages(firstServerPos, rws, null);
                if (serverParts != null) {
                    for (int i = 0; i < serverParts.length; i++) {

                        final MimePart serverPart = serverParts[i];

                        // Every server message gets an entry, including ones over the limit, so
                        // entries.size() counts everything seen so far.
                        MessageEntry mpr = new MessageEntry(downloader);
                        entries.add(mpr);
                        mpr.uid = serverPart.getName();
                        mpr.folderResult = serverPart;

                        // status: 1 本地已完整, 2 本地不完整, 4 超出同步数量
                        if (localUidCache.contains(serverPart.getName())) {

                            // A complete local copy only needs a flag refresh and is never
                            // downloaded again. An incomplete one is added to syncList and then
                            // falls through to the limit check, so it can also be downloaded.
                            if (!incompleteMessages.contains(serverPart.getName())) {
                                if (!localOnly) {
                                    if (limit > 0 && limit < entries.size()) {
                                        mpr.status |= 4;
                                        continue;
                                    }
                                }
                                mpr.status |= 1;
                                syncList.add(serverPart);
                                continue;
                            }
                            mpr.status |= 2;
                            syncList.add(serverPart);
                        }
                        // A limit of 0 or below means no cap. With limit 20, the 21st entry onward
                        // gets bit 4 and is not fetched.
                        if (limit > 0 && limit < entries.size()) {
                            mpr.status |= 4;
                        } else {
                            fetchList.add(serverPart);
                        }
                    }
                }

                // With a limit of 0 or below this is true after the first window.
                if (allSynchronized || limit <= entries.size()) {
                    break;
                }

                // 往后递推
                rws = firstServerPos - 1;
                firstServerPos = rws - rwb + 1;
            }
        } else {
            // An empty server message counts as fully synchronized, so every local row with
            // step 1 becomes a deletion candidate.
            allSynchronized = true;
        }

        if (feedBackToServer) {
            // Local rows keyed by uid. If two rows share a uid, the later row overwrites the
            // earlier one.
            final HashMap<String, Paging> serverEntryCache = new HashMap<String, Paging>();
            final Paging[] allLocalParts;
            // All local rows of the message are read in one call, positions 1..count.
            final int count = localDb.getMessageListCount(account.id, message.id);
            if (count > 0) {
                allLocalParts = localDb.getMessageStatusList2(account.id, message.id, 1, count);
                if (allLocalParts != null) {

                    for (int i = 0; i < allLocalParts.length; ++i) {

                        Paging serverEntry = allLocalParts[i];
                        serverEntryCache.put(serverEntry.uid, serverEntry);

                    }
                }
            } else {
                allLocalParts = null;
            }

            // Only messages already stored locally are used, both for the flag refresh and as the
            // set of uids to keep.
            allServerParts = syncList.toArray(new MimePart[syncList.size()]);

            // 更新本地信息
            if (allServerParts != null && allServerParts.length > 0) {

                // Only FLAGS are fetched, since this pass compares flags and nothing else.
                final FetchProfile fp = new FetchProfile();
                fp.add(FetchItem.FLAGS);
                remoteStore.fetch(allServerParts, fp, null);

                final ArrayList<Paging> allLocalPartsToUpdate = new ArrayList<Paging>(allServerParts.length);

                // 服务器上的flags有更新才更新.
                for (int i = 0, count2 = allServerParts.length; i < count2; i++) {

                    final MimePart serverPart = allServerParts[i];

                    Paging serverEntry = serverEntryCache.get(serverPart.getName());
                    if (serverEntry != null) {
                        // Local flags are ints where 1 means set; any other value counts as unset.
                        boolean isRead = serverPart.hasFlag(MessageFlag.SEEN);
                        boolean needUpdate = (serverEntry.readState == 1) != isRead;

                        boolean isAnswered = serverPart.hasFlag(MessageFlag.ANSWERED);
                        boolean needUpdate2 = (serverEntry.replyState == 1) != isAnswered;

                        boolean isFlagged = serverPart.hasFlag(MessageFlag.FLAGGED);
                        boolean needUpdate3 = (serverEntry.favorite == 1) != isFlagged;

                        if (needUpdate || needUpdate2 || needUpdate3) {
                            // 更新本地信息.
                            Paging entry2 = new Paging();
                            entry2.messageId = serverEntry.messageId;
                            if (needUpdate) {
                                if (isRead) {
                                    entry2.readState = 1;
                                    entry2.openState = 1;
                                } else {
                                    entry2.readState = 0;
                                }
                            }

                            if (needUpdate2) {
                                entry2.replyState = isAnswered ? 1 : 0;
                            }
                            if (needUpdate3) {
                                entry2.favorite = isFlagged ? 1 : 0;
                            }

                            entry2.offset = 1;

                            allLocalPartsToUpdate.add(entry2);

                        }
                    }
                }

                // One batch update, skipped when no flag changed.
                if (allLocalPartsToUpdate.size() > 0) {
                    localDb.setMessageStatuses(account.id, message.id, allLocalPartsToUpdate
                            .toArray(new Paging[allLocalPartsToUpdate.size()]));
                }

            }

            // 删除本地的多余的信息
            if (allLocalParts != null && allLocalParts.length > 0) {

                // srf is the uid of the first kept message. On a partial sync only local uids at
                // or after it are deletion candidates. Uids are compared by length first and then
                // character by character, so "9" sorts before "10".
                String srf = null;
                if (allServerParts != null && allServerParts.length > 0) {
                    srf = allServerParts[0].getName();
                }

                final HashMap<String, Paging> allStepToDelete =
                        new HashMap<String, Paging>();

                // uid为空的消息使用负数作为键
                int firstUpdatedPos = -1;
                for (int i = 0, count2 = allLocalParts.length; i < count2; i++) {

                    Paging old = allLocalParts[i];
                    // Only rows with step 1 (added to and moved on the server) are ever candidates for
                    // deletion.
                    if (old.step == 1
                            && (allSynchronized || !localOnly || srf == null || old.uid.isEmpty()
                                    || old.uid.length() > srf.length()
                                    || (old.uid.length() == srf.length()
                                            && old.uid.compareTo(srf) >= 0))) {

                        if (old.uid.isEmpty()) {
                            allStepToDelete.put(Integer.toString(firstUpdatedPos)
                                    , old);
                            --firstUpdatedPos;
                        } else {
                            allStepToDelete.put(old.uid, old);
                        }
                    }

                }

                new ArrayList<MimePart>(allServerParts.length);
                // Every uid still on the server is removed from the candidates. What remains no
                // longer exists on the server and is deleted.
                if (allServerParts.length > 0) {
                    for (int i = 0, count2 = allServerParts.length; i < count2; i++) {

                        final MimePart serverPart = allServerParts[i];

                        allStepToDelete.remove(serverPart.getName());

                    }
                }

                if (!allStepToDelete.isEmpty()) {

                    // dbid and args are parallel arrays filled in the same map iteration order.
                    int len = allStepToDelete.size();
                    Iterator<Paging> it2 = allStepToDelete.values().iterator();
                    long[] dbid = new long[len];
                    String[] args = new String[len];
                    for (int i = 0; it2.hasNext(); ++i) {
                        Paging s = it2.next();
                        dbid[i] = s.messageId;

                        args[i] = s.uid;
                    }

                    // Rows are deleted by database id, not by uid.
                    localDb.deleteMessagesById(account.id
                            , message.id
                            , dbid
                            , false);
                    if (!localOnly) {
                        syncCache.setDeletedMark(
                                account.id, message.id
                                , args);
                    }
                }
            }

            //计算当前同步信息
            int servertotal = 0;
            // Messages the server counts as deleted are excluded; for example 100 with 3 deleted
            // gives 97. An empty message gives 0.
            if (messageCount > 0) {
                servertotal = messageCount - remoteStore.getDeletedMessageCount();
            }

            // 更新本地服务器端消息数
            Folder mailbox = message;
            // mailbox is the same object as message, so the task's message itself carries the new
            // count before it is written.
            mailbox.serverTotal = servertotal;

            FolderLookup.updateFolderInfo(
                    account.id
                    , new Folder[] {
                            mailbox
                    }
            );
        }

        // 同步邮件
        if (xferNewToRemote) {

            // fetchList holds messages to download: those missing locally and those incomplete
            // locally, within the limit.
            final MimePart[] allServerPartToAdd = fetchList.toArray(new MimePart[fetchList.size()]);

            // The check is on entries, not fetchList, so the download step runs whenever the
            // server returned any message, even if nothing needs fetching.
            if (entries.size() > 0) {

                // downloader is activated just before downloading.
                downloader.setCopyOnly(true);
                result = fetchMessages(allServerPartToAdd, entries, false, true, false);
            }
        }

        return result;
    }
}
