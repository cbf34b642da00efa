package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchItem;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchProfile;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SenderStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * The communication engine. Every command of MailBroker becomes one task (a Runnable of this
 * package) on the priority queue; one worker thread runs the tasks in turn. The events of a task
 * go to the broadcaster (listeners) and, while the task runs, to the listener of its command.
 * The number of each command is its operation number (see MessagingListener).
 */
public class MessagingController implements Runnable {

    /** Error code of a command refused or stopped because the engine is busy or cancelled. */
    static final int ERROR_BUSY = 114;

    /**
     * Priority of a queued task type (first index) for a folder kind (second index); -1 where
     * the task type does not compete with the folder kind.
     */
    static final int[][] priorityMatrix = new int[36][8];

    static {
        for (int[] row : priorityMatrix) {
            java.util.Arrays.fill(row, -1);
        }
    }

    private static MessagingController instance;

    final Context context;
    /** Every registered listener; MailBroker's dispatcher is one of them. */
    final ListenerBroadcaster listeners = new ListenerBroadcaster();
    /** The ids a running task has handled so far, reported with its failure. */
    SyncResult syncResult = new SyncResult();
    /** The engine's run mode; in mode 2 a failed message load leaves progressState at 5. */
    int mode;
    /** The progress state a failed message load sets in mode 2. */
    volatile int progressState;

    private final TaskQueue queue = new TaskQueue();
    private final Thread worker;
    private volatile QueuedTask current;
    private volatile boolean canceled;
    private volatile boolean paused;
    private volatile boolean shutdown;
    /** The store, folder or sender the running task talks to; cancel closes it. */
    private Object connection;
    /** Failed UID renumbering attempts per account; cleared once one succeeds. */
    final java.util.Map<Long, Integer> failedCounter = new java.util.HashMap<>();

    private MessagingController(Context context) {
        this.context = context;
        worker = new Thread(this, "MessagingController");
        worker.setDaemon(true);
        worker.start();
    }

    public static synchronized MessagingController getInstance(Context context) {
        if (instance == null) {
            instance = new MessagingController(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    // ---------------------------------------------------------------- worker

    @Override
    public void run() {
        while (!shutdown) {
            QueuedTask task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                continue;
            }
            execute(task);
        }
    }

    private void execute(QueuedTask task) {
        synchronized (this) {
            while (paused && !shutdown) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            current = task;
            canceled = false;
        }
        MessagingListener listener = task.listener;
        if (listener != null) {
            listeners.addListener(listener);
        }
        try {
            task.execute();
        } catch (RuntimeException e) {
            TransferUtils.logException(e);
        } finally {
            if (listener != null) {
                listeners.removeListener(listener);
            }
            synchronized (this) {
                current = null;
                connection = null;
                notifyAll();
            }
        }
    }

    static void executeTasks(MessagingController controller, QueuedTask[] tasks) {
        for (QueuedTask task : tasks) {
            controller.execute(task);
        }
    }

    private void put(int op, long id, long[] ids, MessagingListener listener, Runnable task) {
        queue.enqueue(new QueuedTask(op, id, ids, System.currentTimeMillis(), -1L, 0, 0, listener, task));
    }

    // ---------------------------------------------------------------- state

    /** -1 when a command of this operation may run now, else the error to report. */
    public int getCommandError(int op) {
        return shutdown ? ERROR_BUSY : -1;
    }

    /**
     * 0 when a command for this id can be queued, 1 when one for the same id is running or
     * queued already, 2 while roaming with the receive confirmation on (the broker hands the
     * command to its listener's checkRoamingCallback, MailService asks by notification).
     */
    public int getStatus(long id, boolean force) {
        if (NetworkState.isRoaming(context) && SettingsStore.getReceiveDialogShowingWhileRoaming(id)) {
            return 2;
        }
        if (force) {
            return 0;
        }
        QueuedTask running = current;
        if ((running != null && running.getId() == id) || queue.containsId(id)) {
            return 1;
        }
        return 0;
    }

    public boolean isSyncing(long accountId) {
        QueuedTask running = current;
        return (running != null && running.getId() == accountId) || queue.containsId(accountId);
    }

    public boolean hasActiveCommand() {
        return current != null;
    }

    public boolean hasQueuedCommand() {
        return queue.size() > 0;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    public void cancelAll() {
        QueuedTask[] waiting = queue.dequeueMatching(-1);
        if (waiting != null) {
            for (QueuedTask task : waiting) {
                task.cancel();
            }
        }
        cancelCurrent();
    }

    public void shutdown() {
        shutdown = true;
        cancelAll();
        resume();
        worker.interrupt();
    }

    private void cancelCurrent() {
        Object open;
        synchronized (this) {
            if (current == null) {
                return;
            }
            canceled = true;
            open = connection;
        }
        if (open instanceof ImapFolder) {
            ((ImapFolder) open).cancel();
        } else if (open instanceof ImapStore) {
            ((ImapStore) open).cancel();
        } else if (open instanceof SenderStore) {
            ((SenderStore) open).cancel();
        }
    }

    /**
     * The cancel check each task makes between its steps: waits while the engine is paused and
     * throws once the running command has been cancelled.
     */
    static void checkCanceled() throws CommException {
        MessagingController controller = instance;
        if (controller == null) {
            return;
        }
        synchronized (controller) {
            while (controller.paused && !controller.shutdown) {
                try {
                    controller.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (controller.canceled) {
            throw new CommException(ERROR_BUSY);
        }
    }

    /** The code a failure reports when its exception carries none of its own. */
    int getErrorType() {
        return canceled ? ERROR_BUSY : 0;
    }

    /** The account check each task makes before it connects: a deleted account fails. */
    void prepareAccount(Account account) throws CommException {
        if (account == null) {
            throw new CommException(402);
        }
    }

    /** Remembers what the running task is connected to, so that a cancel can close it. */
    synchronized void trackConnection(Object connection) {
        this.connection = connection;
    }

    /** Remembers the folder for a cancel and opens it for writing when the server holds it. */
    void validateFolder(ImapFolder folder) throws CommException {
        trackConnection(folder);
        if (folder.exists()) {
            folder.open(OpenMode.READ_WRITE);
        }
    }

    /** Ends the connection bookkeeping of the running task. */
    synchronized void endOperation() {
        connection = null;
    }

    /** Gets a server folder of the account, remembers it and opens it in the given mode. */
    ImapFolder openRemoteFolder(ImapStore store, Account account, Folder folder, OpenMode mode)
            throws CommException {
        ImapFolder remote = store.getFolder(folder.name);
        trackConnection(remote);
        remote.open(mode);
        return remote;
    }

    /** A failed task ends here after its failure event: closes what it left open. */
    void handleError(Exception e) {
        Object open;
        synchronized (this) {
            open = connection;
            connection = null;
        }
        if (open instanceof ImapFolder) {
            ((ImapFolder) open).release();
        } else if (open instanceof SenderStore) {
            ((SenderStore) open).close();
        }
    }

    /** Resets the connection bookkeeping before a task opens its connection. */
    synchronized void beginOperation() {
        connection = null;
    }

    ImapFolder openRemoteFolder(ImapStore store, long accountId, Folder folder, OpenMode mode) throws CommException {
        return openRemoteFolder(store, (Account) null, folder, mode);
    }

    /**
     * Whether a failed message fetch may be skipped while the rest of the folder goes on: not
     * once the command is cancelled or the connection itself failed.
     */
    boolean shouldRetry(CommException e) {
        return !canceled && e.getErrorCode() != ERROR_BUSY && !(e.getCause() instanceof java.io.IOException);
    }

    /**
     * Synchronises one folder of an IMAP account with the server: new messages are downloaded
     * into the database and the server's flags and deletions are applied to the local copies.
     * A POP account's folder receives through syncPopFolder.
     */
    SyncResult syncFolder(Account account, Folder folder, int limit, MessagingListener progress, MessagingListener listener)
            throws CommException, DatabaseException {
        ImapStore store = ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer), context, account.id);
        SyncResult result;
        if (account.receiveServer.protocol == 0) {
            result = syncPopFolder(store, account, folder, progress);
        } else {
            // A folder's first receive reads the newest limit messages; a receive that gives no
            // limit takes the account's display count for that window.
            result = new MessageSyncTask(this, store, account, folder,
                    limit > 0 ? limit : SettingsStore.getShowMailCountLimit(account.id), progress).execute(true, true);
        }
        // The folder's stored ids go to the progress listener, which collects them per folder.
        if (progress != null && result != null) {
            progress.onOperation22Completed(account.id, folder.id, result.accountIds, result.folderIds,
                    result.types, result.messageIds, result.complete);
        }
        return result;
    }

    /**
     * Receives into the given folder the messages of a POP account's server (INBOX) whose UIDs
     * the account has not stored yet: each is retrieved whole and stored through FetchCallback.
     */
    SyncResult syncPopFolder(ImapStore store, Account account, Folder folder, MessagingListener progress)
            throws CommException, DatabaseException {
        PopUidDatabase uids = new PopUidDatabase();
        HashSet known = uids.getUids(account.id);
        ImapFolder remote = store.getFolder("INBOX");
        trackConnection(remote);
        remote.open(OpenMode.READ_WRITE);
        try {
            ArrayList<MimePart> fresh = new ArrayList<>();
            for (MimePart message : remote.getMessages(null, null)) {
                if (known == null || !known.contains(message.getName())) {
                    fresh.add(message);
                }
            }
            SyncResult[] result = {new SyncResult()};
            FetchProfile profile = new FetchProfile();
            profile.add(FetchItem.BODY);
            remote.fetch(fresh.toArray(new MimePart[0]), profile,
                    new FetchCallback(this, result, new MessageBuilder(this), new PopMessageStore(context), uids,
                            account, folder, folder, new String[2], new Date[1], new HashSet(), false, true,
                            progress, account.id, folder.id, 0, fresh.size(), 0));
            return result[0];
        } finally {
            remote.close(false);
        }
    }

    /**
     * Synchronises one folder through the given store with no count limit; feedBackToServer also
     * applies the server's flags and deletions to the local copies.
     */
    SyncResult syncImapMailList(ImapStore store, Account account, Folder folder, MessagingListener listener,
            boolean feedBackToServer) throws CommException, DatabaseException {
        MessageSyncTask task = new MessageSyncTask(this, store, account, folder, 0, listener);
        return task.execute(true, feedBackToServer);
    }

    /**
     * 13: brings the account's folders in line with the server's folder list (LIST). A server
     * folder the database lacks is added as a general IMAP folder (kind 5); a kind-5 folder gone
     * from the server is deleted. The reserved folders (kinds 0 to 4) stay. Only names that begin
     * with prefix are looked at ("" for all).
     */
    void updateMailboxes(Account account, ListenerBroadcaster listeners, String prefix)
            throws CommException, DatabaseException {
        ImapStore store = ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer), context, account.id);
        trackConnection(store);
        ImapFolder[] remote = store.getPersonalNamespaces();
        checkCanceled();
        java.util.HashSet<String> remoteNames = new java.util.HashSet<>();
        for (ImapFolder folder : remote) {
            if (folder.getName().startsWith(prefix)) {
                remoteNames.add(folder.getName());
            }
        }
        int count = FolderLookup.getAllFolderCount(account.id);
        Folder[] local = FolderLookup.getAllFolders(account.id, 1, count);
        java.util.HashSet<String> localNames = new java.util.HashSet<>();
        if (local != null) {
            for (Folder folder : local) {
                localNames.add(folder.name);
                if (folder.kind == 5 && folder.name.startsWith(prefix) && !remoteNames.contains(folder.name)) {
                    FolderLookup.deleteFolder(context, account.id, folder.id);
                }
            }
        }
        ArrayList<Folder> added = new ArrayList<>();
        for (String name : remoteNames) {
            if (!localNames.contains(name)) {
                Folder folder = new Folder();
                folder.accountId = account.id;
                folder.name = name;
                folder.kind = 5;
                folder.icon = new com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon();
                added.add(folder);
            }
        }
        if (!added.isEmpty()) {
            FolderLookup.createFolders(account.id, added.toArray(new Folder[added.size()]));
        }
    }

    /**
     * 25: searches the server folder (every folder of the account when folderId is negative) for
     * the condition's keywords, targets and states. The uids found are stored as the folder's
     * server search result; each folder's result holds the found messages stored locally. With
     * localOnly the server is not asked and there are no results.
     */
    SyncResult[] searchInternal(Account account, long folderId, SearchConditionInfo condition, boolean localOnly,
            int sortField, int sortOrder) throws CommException, DatabaseException {
        if (localOnly) {
            return new SyncResult[0];
        }
        Folder[] folders;
        if (folderId < 0) {
            folders = FolderLookup.getAllFolders(account.id, 1, FolderLookup.getAllFolderCount(account.id));
        } else {
            folders = new Folder[] { FolderLookup.getFolder(account.id, folderId) };
        }
        ImapStore store = ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer), context, account.id);
        com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore db =
                new com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore(context);
        db.resetServerSearchResults(account.id);
        ArrayList<SyncResult> results = new ArrayList<>();
        for (Folder folder : folders) {
            checkCanceled();
            ImapFolder remote = openRemoteFolder(store, account, folder, OpenMode.READ_ONLY);
            com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SearchProfile profile = remote.createSearchProfile();
            profile.keywords = condition.getSearchString();
            profile.searchTarget = condition.getSearchTarget();
            profile.searchState = condition.getSearchConditionState();
            com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart[] found = remote.searchMessages(profile, null);
            remote.close(false);
            endOperation();
            String[] uids = new String[found.length];
            ArrayList<Long> ids = new ArrayList<>();
            for (int i = 0; i < found.length; i++) {
                uids[i] = found[i].getName();
                com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord stored =
                        db.getMessageHeaderByUid(account.id, folder.id, uids[i]);
                if (stored != null) {
                    ids.add(stored.messageId);
                }
            }
            db.setServerSearchResultUid(account.id, folder.id, uids);
            long[] messageIds = new long[ids.size()];
            for (int i = 0; i < messageIds.length; i++) {
                messageIds[i] = ids.get(i);
            }
            results.add(new SyncResult(messageIds, account.id, folder.id, folder.kind, false));
        }
        return results.toArray(new SyncResult[results.size()]);
    }

    /** Synchronises every server folder of an IMAP account that keeps all its messages. */
    SyncResult[] loadMailboxes(Account account, int limit, MessagingListener progress, MessagingListener listener)
            throws CommException, DatabaseException {
        int count = FolderLookup.getAllFolderCount(account.id);
        Folder[] folders = FolderLookup.getAllFolders(account.id, 1, count);
        ArrayList<SyncResult> results = new ArrayList<>();
        if (folders != null) {
            for (Folder folder : folders) {
                if (folder.allMessages) {
                    checkCanceled();
                    results.add(syncFolder(account, folder, limit, progress, listener));
                }
            }
        }
        return results.toArray(new SyncResult[results.size()]);
    }

    /** Writes a message to the stream as an EML (RFC 822) file. */
    public void exportFolder(java.io.OutputStream out, FolderState message, long accountId, boolean flag)
            throws java.io.IOException {
        StreamCommandWriter writer = new StreamCommandWriter(this, out);
        try {
            writer.write(message, accountId, flag);
        } catch (CommException | DatabaseException e) {
            throw new java.io.IOException(e);
        }
    }

    /** Reads an EML file into the folder; null when it cannot be read. */
    public FolderState importMessage(java.io.InputStream in, long accountId, Folder folder, boolean flag) {
        MessageBodyLoader loader = new MessageBodyLoader(this, in);
        try {
            return loader.loadMessage(accountId, folder, flag);
        } catch (CommException | DatabaseException | java.io.IOException e) {
            TransferUtils.logExceptionWithMessage("MessagingController.importEmlData()", e);
            return null;
        } finally {
            loader.closeWriter();
        }
    }

    // ---------------------------------------------------------------- commands (op numbers)

    /** 1: receives new mail of the account's folders. */
    public void syncMailbox(long accountId, boolean isManualRefresh, int count, MessagingListener listener) {
        put(1, accountId, null, listener, new CheckMailTask(this, accountId, count, isManualRefresh, listener));
    }

    /** 2: updates all mailboxes of the account. */
    public void updateMailbox(long accountId, boolean fullSync, MessagingListener listener) {
        put(2, accountId, null, listener, new UpdateMailboxTask(this, accountId, fullSync, listener));
    }

    /** 3: syncs the account's folder list with the server (the account screens wait for it). */
    public void cancelMailbox(long id, MessagingListener listener) {
        put(3, id, null, listener, new UpdateMailboxListTask(this, id, 3));
    }

    /** 4: updates the given mailboxes of the account. */
    public void updateMessages(long accountId, long[] mailboxIds, boolean checkAll, MessagingListener listener, int mode) {
        put(4, accountId, mailboxIds, listener, new UpdateSelectedMailboxesTask(this, accountId, mailboxIds, checkAll, listener));
    }

    public void updateMessage(long accountId, long mailboxId, boolean checkAll, MessagingListener listener, int mode) {
        updateMessages(accountId, new long[] {mailboxId}, checkAll, listener, mode);
    }

    /** 5: loads a message for viewing. */
    public void sendMessage(long accountId, long folderId, long messageId, MessagingListener listener) {
        put(5, accountId, null, listener, new MessageViewLoadTask(this, accountId, folderId, messageId));
    }

    /** 6: loads one attachment. */
    public void copyMessageToFolder(long accountId, long messageId, long partId, long attachmentId, MessagingListener listener) {
        put(6, accountId, null, listener, new AttachmentDownloadTask(this, accountId, messageId, partId, attachmentId));
    }

    /** 7: sends one message of the outbox. */
    public void flagMessage(long accountId, long messageId, long uid, String serverType, MessagingListener listener) {
        put(7, accountId, null, listener, new SendMessageTask(this, accountId, messageId, uid, serverType));
    }

    /** After a send: a sent message without a server uid is uploaded to the sent folder. */
    void refreshFolder(long accountId, long folderId, MessagingListener listener) {
        put(35, accountId, null, listener, new UploadMessagesTask(this, accountId, folderId));
    }

    /** After a send: a sent message the server holds already is moved there. */
    void notifyFolder(long accountId, long folderId, MessagingListener listener) {
        put(10, accountId, null, listener, new MoveMessagesTask(this, accountId, folderId));
    }

    /** 9: deletes the messages deleted locally in a folder on the server (deleteRemote) too. */
    public void updateMessageFlags(long accountId, long folderId, MessagingListener listener, boolean deleteRemote) {
        put(9, accountId, null, listener, new DeleteMessageRunnable(this, accountId, folderId, deleteRemote));
    }

    /** 9: deletes a message locally and on the server. */
    public void deleteMessage(long accountId, long messageId, MessagingListener listener) {
        put(9, accountId, null, listener, new DeleteMessageRunnable(this, accountId, messageId, true));
    }

    /** 10: moves the pending messages of a folder on the server. */
    public void moveMessage(long accountId, long folderId, MessagingListener listener) {
        put(10, accountId, null, listener, new MoveMessagesTask(this, accountId, folderId));
    }

    /** 11: synchronises one mailbox. */
    public void syncFolders(long accountId, long folderId, MessagingListener listener) {
        int limit = com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore.getShowMailCountLimit(accountId);
        put(11, accountId, null, listener, new SyncMailboxTask(this, accountId, folderId, limit));
    }

    /** 12: synchronises the status of one mailbox. */
    public void syncFolders2(long accountId, long folderId, MessagingListener listener) {
        put(12, accountId, null, listener, new SyncMailboxStatusTask(this, accountId, folderId));
    }

    /** 14: tests a server setting. */
    public void testServer(Server server, MessagingListener listener) {
        put(14, -1L, null, listener, new CheckSettingTask(this, server));
    }

    /** 15: copies messages to another folder. */
    public void loadMoreMessages(long accountId, long srcFolderId, long destFolderId, long[] messageIds, long[] destUids,
            MessagingListener listener) {
        put(15, accountId, messageIds, listener, new MessageCopyTask(this, accountId, srcFolderId, destFolderId, messageIds, destUids));
    }

    /** 17: loads the mailboxes of an account for the view. */
    public void refreshMailbox(long accountId, boolean includeOld, MessagingListener listener, int mode) {
        put(17, accountId, null, listener, new ViewMailboxLoadTask(this, accountId, includeOld));
    }

    /** 20: loads one message. */
    public void syncThread(long accountId, long folderId, long messageId, MessagingListener listener) {
        put(20, accountId, null, listener, new OneMessageLoadTask(this, accountId, folderId, messageId));
    }

    /** 21: fetches a given part of a message. */
    public void syncThreadMessages(long accountId, long messageId, long partId, boolean fetchAll, MessagingListener listener, int mode) {
        put(21, accountId, null, listener, new SpecifiedFetchTask(this, accountId, messageId, partId, fetchAll));
    }

    /** 22: loads older messages of a folder. */
    public void syncFolder(long accountId, long folderId, boolean withCount, MessagingListener listener, int mode) {
        put(22, accountId, null, listener, new OldMessageLoadTask(this, accountId, folderId, withCount));
    }

    /** 23: updates the mailboxes of all accounts. */
    public void syncAll(boolean fullSync, MessagingListener listener, int mode) {
        put(23, -1L, null, listener, new UpdateAllMailboxesTask(this, fullSync, listener));
    }

    /** 24: synchronises the status of every mailbox of an account. */
    public void syncAccountFolders(long accountId, MessagingListener listener) {
        put(24, accountId, null, listener, new SyncAllMailboxesRunnable(this, accountId));
    }

    /** 25: searches messages. */
    public void searchMessages(long accountId, long folderId, SearchConditionInfo condition, boolean localOnly, int sortField,
            int sortOrder, MessagingListener listener) {
        put(25, accountId, null, listener, new SearchMessagesTask(this, accountId, folderId, condition, localOnly, sortField, sortOrder));
    }

    /** 26: fetches the headers a WAP push announced. */
    public void syncAccount(long accountId, boolean withCounts, MessagingListener listener, int mode) {
        put(26, accountId, null, listener, new WapPushProcessor(this, accountId, withCounts, listener));
    }

    /** 27: updates the view mailboxes of an account. */
    public void refreshAccountMailboxes(long accountId, boolean countUnread, MessagingListener listener, int mode) {
        put(27, accountId, null, listener, new UpdateAccountViewMailboxTask(this, accountId, countUnread, listener));
    }

    /** 29: updates the view mailboxes of all accounts. */
    public void updateFolderIds(boolean includeUnread, int[] excluded, MessagingListener listener, int mode) {
        put(29, -1L, null, listener, new UpdateViewMailboxTask(this, excluded, includeUnread, listener));
    }

    /** 30: loads older messages of the given accounts. */
    public void updateFolders(long[] accountIds, boolean applyLimit, MessagingListener listener, int mode) {
        put(30, -1L, accountIds, listener, new AllAccountOldMessageTask(this, accountIds, applyLimit));
    }

    /** 31: updates one mailbox kind across all accounts. */
    public void updateFolderIndexes(int[] indexes, int folderIndex, boolean loadFlags, MessagingListener listener, int mode) {
        put(31, -1L, null, listener, new AllAccountSyncMailboxTask(this, indexes, folderIndex, loadFlags, listener));
    }

    public void updateFolder(int folderIndex, boolean loadFlags, MessagingListener listener, int mode) {
        updateFolderIndexes(null, folderIndex, loadFlags, listener, mode);
    }

    /** 13: updates the folder list of an account from the server. */
    public void syncAtt(long accountId, MessagingListener listener) {
        put(13, accountId, null, listener, new UpdateMailboxListTask(this, accountId, 13));
    }

    /** 18: renumbers the stored uids of a mailbox after the server's UIDVALIDITY changed. */
    public void getMessageDetail(long accountId, long mailboxId, MessagingListener listener) {
        put(18, accountId, null, listener, new RenumberUidsTask(this, accountId, mailboxId));
    }

    /** 32: loads older messages of one folder kind across the accounts not excluded. */
    public void updateFolderList(long[] excludedAccountIds, int folderType, boolean forceCheck, MessagingListener listener, int mode) {
        put(32, -1L, excludedAccountIds, listener, new GetOldMessageWorker(this, folderType, excludedAccountIds, forceCheck));
    }

    /** 34: updates the own address of an account. */
    public void checkAccount(long accountId, MessagingListener listener) {
        put(34, accountId, null, listener, new AddressUpdateTask(this, accountId));
    }
}
