package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import android.content.Context;
import android.util.Pair;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MessagingController;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MessagingListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The IMAP IDLE watchers: one ImapIdleWatcher per IMAP account that has IDLE switched on, on
 * the account's receive folder. A watcher that sees new mail posts an update of its folder to
 * the controller (operation 4), whose events IdleStartCallback hands on.
 */
public class ImapIdlePool {
    /** Folder kind of the receive folder. */
    private static final int FOLDER_KIND_RECEIVE = 0;

    private static ImapIdlePool instance;

    final Context context;
    /** The running watchers by (account id, folder id). */
    final ConcurrentHashMap<Pair<Long, Long>, ImapIdleWatcher> watchers = new ConcurrentHashMap<>();
    /** The controller the watchers post their folder updates to. */
    MessagingController commandQueue;
    private MessagingListener listener;
    /** Set while a start is blocked (paused); the next refresh clears it instead of starting. */
    volatile boolean idleBlocked;
    /** Refresh requests waiting behind the one running. */
    int waiterCount;
    int retryCount;
    public int lifeCycle;
    private volatile boolean paused;

    private ImapIdlePool(Context context) {
        this.context = context;
    }

    public static synchronized ImapIdlePool getInstance(Context context) {
        if (instance == null) {
            instance = new ImapIdlePool(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Joins the pool to the controller its watchers post to and the broker's listener. */
    public void attach(MessagingController controller, MessagingListener listener) {
        this.commandQueue = controller;
        this.listener = listener;
    }

    /** The number of new messages in an update's arrays (each entry one message). */
    static int computeMailCount(ImapIdlePool pool, long[] messageIds, long[] flags, int[] flagIdList, long[] replyMessageIds) {
        return messageIds == null ? 0 : messageIds.length;
    }

    /** Starts a watcher for every IMAP account with IDLE switched on that has none running. */
    synchronized void startIdle(boolean restart, boolean detectNewMail, boolean all) {
        if (paused) {
            idleBlocked = true;
            return;
        }
        Account[] accounts;
        try {
            accounts = AccountDatabase.getAccountInfoList();
        } catch (Exception e) {
            TransferUtils.logException(e);
            return;
        }
        if (accounts == null) {
            return;
        }
        for (Account account : accounts) {
            if (account.receiveServer == null || account.receiveServer.protocol != 1
                    || !SettingsStore.getImapIdleSetting(account.id)) {
                continue;
            }
            try {
                Folder[] folders = FolderLookup.getFolderListByKind(account.id, FOLDER_KIND_RECEIVE, 1, 1);
                if (folders == null || folders.length == 0) {
                    continue;
                }
                Folder inbox = folders[0];
                Pair<Long, Long> key = new Pair<>(account.id, inbox.id);
                ImapIdleWatcher running = watchers.get(key);
                if (running != null && running.isWatching()) {
                    continue;
                }
                ImapStore store = ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer), context, account.id);
                ImapFolder folder = store.getFolder(inbox.name);
                folder.open();
                int known = running != null ? running.prevMailCount : -1;
                ImapIdleWatcher watcher = new ImapIdleWatcher(this, account.id, inbox.id, inbox.name, folder, known);
                watchers.put(key, watcher);
                watcher.start(detectNewMail && known >= 0);
            } catch (Exception e) {
                TransferUtils.logException(e);
            }
        }
    }

    /** Starts the watchers on a thread of their own. */
    public void start(boolean restart, boolean detectNewMail) {
        new PoolStartThread(this, restart, detectNewMail, true).start();
    }

    public void startAll(boolean restart, boolean detectNewMail) {
        startIdle(restart, detectNewMail, true);
    }

    /** Stops every watcher and forgets it. */
    public synchronized void stopAll() {
        for (ImapIdleWatcher watcher : watchers.values()) {
            watcher.stop();
        }
        watchers.clear();
    }

    /** Stops the watchers and starts them again (the settings may have changed). */
    public void refresh(boolean detectNewMail, boolean wait) {
        refreshIdleThreads(true, detectNewMail, wait);
    }

    public void refreshIdleThreads(boolean restart, boolean detectNewMail, boolean wait) {
        Thread thread = new Thread(() -> {
            stopAll();
            startIdle(restart, detectNewMail, true);
        });
        thread.start();
        if (wait) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Restarts the watchers of one account. */
    public void refreshAccount(long accountId, boolean detectNewMail) {
        synchronized (this) {
            if (waiterCount++ > 0) {
                return;
            }
        }
        new WatcherUpdateThread(this, accountId, detectNewMail).start();
    }

    /** The server's IDLE read timed out: the watcher's folder gets an update. */
    public void updateForIdleTimeout(long accountId, long folderId) {
        new IdleTimeoutThread(this, accountId, folderId).start();
    }

    /** Clears a blocked start, so that the next refresh starts the watchers. */
    void resetIdle() {
        idleBlocked = false;
    }

    public synchronized void pause() {
        paused = true;
        for (ImapIdleWatcher watcher : watchers.values()) {
            new WatcherStopThread(this, watcher).start();
        }
    }

    public synchronized void resume() {
        paused = false;
    }

    public void shutdown() {
        pause();
        stopAll();
    }

    public boolean isRunning() {
        for (ImapIdleWatcher watcher : watchers.values()) {
            if (watcher.isWatching()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a watcher is between IDLE rounds (opening, syncing or stopping). */
    public boolean isBusy() {
        for (ImapIdleWatcher watcher : watchers.values()) {
            int state = watcher.state.get();
            if (state != 3 && state != -2 && state != 5 && watcher.thread.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
