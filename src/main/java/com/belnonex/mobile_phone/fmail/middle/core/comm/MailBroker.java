/*
 * Puts one shared MessagingController and ImapIdlePool behind a single per-process object that the
 * application calls for mail commands. Most command methods share one gate. The caller's
 * CommCallback is wrapped in a forwarder, and then controller.getCommandError and
 * controller.getStatus decide the outcome. The command either runs at once, has an error code
 * reported by a dedicated thread, or has its arguments packed into a SyncOptions that is handed to
 * the forwarder's onRoamingChecked. dispatch later turns a SyncOptions back into the matching
 * controller call by its status code. The constructor is private, so only getInstance builds the
 * broker and registers its MailBrokerDispatcher with both the controller and the idle pool.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.content.Context;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ImapIdlePool;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;

import app.common.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

/**
 * This class is the client API an application can use to control all mail syncing operations of the application.
 */
public class MailBroker {
    /**
     * Built in a field initializer with this, and field initializers run before the constructor
     * body, so the dispatcher already exists when the constructor registers it with the controller
     * and the idle pool.
     */
    private final MailBrokerDispatcher dispatcher = new MailBrokerDispatcher(this, null);
    /**
     * The one broker per process; written only inside the synchronized getInstance, so threads
     * racing on the first call still end up with the same object.
     */
    private static MailBroker instance;
    /**
     * Obtained once from ImapIdlePool.getInstance in the constructor and never reassigned; every
     * IDLE-related method here forwards to it.
     */
    private final ImapIdlePool idlePool;
    /**
     * Receives every command; the broker only adds the error, status and queuing gate in front of
     * it.
     */
    private final MessagingController controller;
    /**
     * EMPTY_LONGS and EMPTY_INTS have no elements, so one shared instance of each can be handed to
     * any number of callers without copying.
     */
    public static final long[] EMPTY_LONGS = new long[0];
    public static final int[] EMPTY_INTS = new int[0];
    /** The callbacks MailBrokerDispatcher hands every engine event to. */
    final HashSet<CommCallback> callbacks = new HashSet<>();
    /**
     * Set from getInstance, which passes the application context rather than the caller's;
     * countValidMessages opens its MessageStore with it.
     */
    final Context context;

    /**
     * Requests a sync of folderId with msgCountPerSync messages per batch, under command code 1;
     * the priority is stored in the wrapper and also decides whether the status check runs.
     */
    public void syncMailbox(long folderId, boolean isManualRefresh, int msgCountPerSync, CommCallback listener,
            int priority) {
        // A null listener yields a null wrapper, and then no check runs at all: the controller is
        // called directly with a null listener, as in the outer else branch.
        MessagingListener forwinternal = wrapListener(listener, priority);
        if (forwinternal != null) {
            // -1 lets the command run; any other code is reported to the listener from a separate thread.
            // Status 1 is reported as 114, status 2 queues the command on the listener.
            int status = controller.getCommandError(1);
            int retCode = 0;
            // With priority 1, retCode stays 0, so the command can never take the 114 or queuing
            // paths. For example, priority 1 with getCommandError -1 goes straight to
            // controller.syncMailbox even if getStatus would have returned 2.
            if (status == -1 && priority != 1) {
                // Any getStatus result other than 1 or 2, including 0, falls through to the direct
                // controller call.
                retCode = controller.getStatus(folderId, false);
                if (retCode == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                // The callback comes from another thread, so it may run before or after
                // syncMailbox returns; callers cannot rely on it having run yet.
                new SyncMailboxErrorThread(this, forwinternal, folderId, msgCountPerSync, status).start();
            } else if (retCode == 2) {
                // SyncOptions slots are reused by position: lastSyncTime carries the folder id,
                // flag the manual-refresh choice and count the batch size, which dispatch case 1
                // reads back in that order.
                SyncOptions options = new SyncOptions(this);
                options.status = 1;
                options.listener = forwinternal;
                options.lastSyncTime = folderId;
                options.flag = isManualRefresh;
                options.count = msgCountPerSync;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.syncMailbox(folderId, isManualRefresh, msgCountPerSync, forwinternal);
            }
        } else {
            controller.syncMailbox(folderId, isManualRefresh, msgCountPerSync, forwinternal);
        }
    }

    /**
     * Fetches one message's detail under command code 18. There is no priority parameter, so the
     * wrapper gets priority 0 and the folder status is always consulted once getCommandError
     * returns -1.
     */
    public void getMessageDetail(long folderId, long messageId, CommCallback listener) {
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(18);
            int retCode = 0;
            if (status == -1) {
                retCode = controller.getStatus(folderId, false);
                if (retCode == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new MessageDetailErrorThread(this, forwinternal, folderId, messageId, status).start();
            } else if (retCode == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 18;
                options.listener = forwinternal;
                // Folder id goes in lastSyncTime and message id in lastUid, matching the argument
                // order dispatch case 18 uses.
                options.lastSyncTime = folderId;
                options.lastUid = messageId;
                forwinternal.onRoamingChecked(options);

            } else {
                controller.getMessageDetail(folderId, messageId, forwinternal);
            }
        } else {
            controller.getMessageDetail(folderId, messageId, forwinternal);
        }
    }

    /**
     * Syncs attachments of folderId under command code 13 with the priority-0 gate; only the
     * folder id travels in queued options.
     */
    public void syncAtt(long folderId, CommCallback listener) {
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(13);
            int retCode = 0;
            if (status == -1) {
                retCode = controller.getStatus(folderId, false);
                if (retCode == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new SyncAttErrorThread(this, forwinternal, folderId, status).start();
            } else if (retCode == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 13;
                options.listener = forwinternal;
                options.lastSyncTime = folderId;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.syncAtt(folderId, forwinternal);
            }
        } else {
            controller.syncAtt(folderId, forwinternal);
        }
    }

    /**
     * Cancels work on folderId under command code 3. A cancel goes through the same gate, so a
     * status of 1 reports 114 instead of cancelling, and a status of 2 defers the cancel like any
     * other command.
     */
    public void cancelMailbox(long folderId, CommCallback listener) {
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(3);
            int retCode = 0;
            if (status == -1) {
                retCode = controller.getStatus(folderId, false);
                if (retCode == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new CancelMailboxErrorThread(this, forwinternal, folderId, status).start();
            } else if (retCode == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 3;
                options.listener = forwinternal;
                options.lastSyncTime = folderId;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.cancelMailbox(folderId, forwinternal);
            }
        } else {
            controller.cancelMailbox(folderId, forwinternal);
        }
    }

    /**
     * 
     * @param folderId
     * @param isManualRefresh
     *            true means user click send/refresh, false means msg is sent/delete on the screen
     * @param limit
     * @param listener
     * @param priority
     */
    public void updateMailbox(long folderId, boolean isManualRefresh, long limit, CommCallback listener, int priority) {
        // Command code 2. Queued options keep limit narrowed to int in count, where the cast keeps
        // the low 32 bits, e.g. 4294967296 becomes 0. The direct call and dispatch case 2 take
        // only the folder id, flag and listener.
        MessagingListener forwinternal = wrapListener(listener, priority);
        if (forwinternal != null) {
            int status = controller.getCommandError(2);
            int retCode = 0;
            if (status == -1 && priority != 1) {
                retCode = controller.getStatus(folderId, false);
                if (retCode == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new UpdateMailboxErrorThread(this, forwinternal, folderId, status).start();
            } else if (retCode == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 2;
                options.listener = forwinternal;
                options.lastSyncTime = folderId;
                options.flag = isManualRefresh;
                options.count = (int) limit;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.updateMailbox(folderId, isManualRefresh, forwinternal);
            }
        } else {
            controller.updateMailbox(folderId, isManualRefresh, forwinternal);
        }
    }

    public boolean isSyncing(long accountId) {
        // A plain query forwarded to the controller, with no wrapping and no gate.
        return controller.isSyncing(accountId);
    }

    public void resume() {
        // Forwarded without any gate; pause below is its counterpart.
        controller.resume();
    }

    public boolean isBusy() {
        // True while the controller either runs a command or holds one in its queue; false only
        // when both are empty.
        return controller.hasActiveCommand() || controller.hasQueuedCommand();
    }

    /**
     * Ensures the broker exists, which on the very first call also refreshes the idle pool and
     * reschedules MailService in the constructor. It then wraps an EmptyCommunicationCallback at
     * priority 0. Both values of flag take the same steps.
     */
    public static void requestSync(Context context, boolean flag) {
        if (flag) {
            EmptyCommunicationCallback callback = new EmptyCommunicationCallback();
            MailBroker broker = getInstance(context);
            broker.wrapListener(callback, 0);
        } else {
            EmptyCommunicationCallback callback = new EmptyCommunicationCallback();
            MailBroker broker = getInstance(context);
            broker.wrapListener(callback, 0);
        }
    }

    public static void requestAccountSync(Context context, long accountId) {
        // Takes the same steps as requestSync: getInstance, then a priority-0 wrapper around an
        // EmptyCommunicationCallback.
        EmptyCommunicationCallback callback = new EmptyCommunicationCallback();
        MailBroker broker = getInstance(context);
        broker.wrapListener(callback, 0);
    }

    /**
     * 
     * @param folderId
     * @param uids
     * @param isManualRefresh
     *            true means user click send/refresh, false means msg is sent/delete on the screen
     * @param listener
     * @param priority
     */
    public void updateMessages(long folderId, long[] uids, boolean isManualRefresh, CommCallback listener,
            int priority) {
        // Command code 4 for the listed uids in folderId. mode is 1 for priority 1 and 5 for any
        // other priority, e.g. both 0 and 2 give 5. The same mode reaches the controller whether
        // the command runs now or from dispatch case 4.
        MessagingListener forwinternal = wrapListener(listener, priority);
        int mode = (priority == 1) ? 1 : 5;
        if (forwinternal != null) {
            int status = controller.getCommandError(4);
            int retCode = 0;
            if (status == -1 && priority != 1) {
                retCode = controller.getStatus(folderId, false);
                if (retCode == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new UpdateMessagesErrorThread(this, forwinternal, folderId, uids, status).start();
            } else if (retCode == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 4;
                options.listener = forwinternal;
                options.lastSyncTime = folderId;
                // All uids are kept when the command is queued, and the queued command later runs
                // as an update of those uids.
                options.ids = uids;
                options.flag = isManualRefresh;
                options.mode = mode;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.updateMessages(folderId, uids, isManualRefresh, forwinternal, mode);
            }
        } else {
            controller.updateMessages(folderId, uids, isManualRefresh, forwinternal, mode);
        }
    }

    public void cancelAll() {
        // Goes straight to the controller with no gate, so it runs even when getCommandError or
        // getStatus would block the other commands.
        controller.cancelAll();
    }

    public void updateForIdleTimeout(long accountId, long folderId) {
        // Logs under the tag idle-test before handing the timed-out account and folder to the idle
        // pool.
        Log.i("idle-test", "MailBroker:updateMailForIdleTimeout()begin");
        idlePool.updateForIdleTimeout(accountId, folderId);
    }

    /**
     * Command code 11. Here, as in syncFolders2, sendMessage and moveMessage, getStatus is asked
     * about the account id rather than a folder. The account id goes in lastSyncTime and the
     * folder id in lastUid.
     */
    public void syncFolders(final long accountId, final long folderId, CommCallback listener) {
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(11);
            int retCode = 0;
            if (status == -1) {
                retCode = controller.getStatus(accountId, false);
                if (retCode == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new SyncFoldersErrorThread(this, forwinternal, accountId, folderId, status).start();
            } else if (retCode == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 11;
                options.listener = forwinternal;
                options.lastSyncTime = accountId;
                options.lastUid = folderId;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.syncFolders(accountId, folderId, forwinternal);
            }
        } else {
            controller.syncFolders(accountId, folderId, forwinternal);
        }
    }

    /**
     * Command code 12; otherwise built exactly like syncFolders and replayed by dispatch case 12.
     */
    public void syncFolders2(final long accountId, final long folderId, CommCallback listener) {
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(12);
            int retCode = 0;
            if (status == -1) {
                retCode = controller.getStatus(accountId, false);
                if (retCode == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new SyncFolders2ErrorThread(this, forwinternal, accountId, folderId, status).start();
            } else if (retCode == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 12;
                options.listener = forwinternal;
                options.lastSyncTime = accountId;
                options.lastUid = folderId;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.syncFolders2(accountId, folderId, forwinternal);
            }
        } else {
            controller.syncFolders2(accountId, folderId, forwinternal);
        }
    }

    public void refreshAccount(Context context, final long accountId) {
        // The account's cached ImapStore is released before the idle pool refreshes that account
        // and before MailService is asked to refresh and reschedule. MailService receives the
        // context parameter, not the broker's field.
        ImapStore.releaseFromStoreCache(accountId);

        idlePool.refreshAccount(accountId, true);

        MailService.actionRefresh(context);
        MailService.actionReschedule(context);
    }

    public void refreshIdleAll(boolean shouldRefreshPushableMessage) {
        // Passes the caller's choice as the first argument of the idle pool's refresh, with the
        // second always true; refreshIdle is the same call with the first fixed to true.
        idlePool.refresh(shouldRefreshPushableMessage, true);
    }

    public void refreshIdle() {
        idlePool.refresh(true, true);
    }

    public void refreshIdleNoWait() {
        // Calls refreshIdleThreads rather than refresh, with a third argument of false.
        idlePool.refreshIdleThreads(true, true, false);
    }

    /**
     * Starts the IDLE connections again once the network is back.
     */
    /** Loads older messages of a folder (command 22). */
    public void syncFolder(long accountId, int folderId, CommCallback listener) {
        // Unlike the gated commands, this calls the controller at once, with no getCommandError,
        // getStatus or error thread. folderId widens from int to long, the flag is false and the
        // mode 0, and a null listener reaches the controller as null.
        controller.syncFolder(accountId, folderId, false, wrapListener(listener, 0), 0);
    }

    /** Hands every engine event to the listener from now on. */
    public void registerListener(long accountId, CommCallback listener) {
        // callbacks is a HashSet, so registering an equal listener twice keeps one entry; every
        // listener joins the same set whatever accountId is given.
        callbacks.add(listener);
    }

    /** Hands every engine event to the listener from now on. */
    public void registerListener(long accountId, long folderId, CommCallback listener) {
        // Behaves like the two-argument form: the listener joins the one shared set whatever
        // account and folder ids are given.
        callbacks.add(listener);
    }

    public void startIdle() {
        // Starts the idle pool with both arguments true; the constructor has already called
        // refresh(true, true) on the same pool.
        idlePool.start(true, true);
    }

    /**
     * Stores whether this application is the default mailer for carrier mail.
     */
    public static void updateDefaultMailer(Context context, boolean isDefault) {
        // Static and independent of the broker instance; only SettingsStore is written.
        SettingsStore.setDefaultMailer(isDefault);
    }

    public void pause() {
        // Forwarded without any gate; resume above undoes it through the controller.
        controller.pause();
    }

    /**
     * Synchronized on the class, so the first call builds exactly one broker; on later calls the
     * context argument is not used.
     */
    public static synchronized MailBroker getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any Activity, so the stored singleton does not hold
            // on to the caller's context.
            context = context.getApplicationContext();
            instance = new MailBroker(context);
            // These two initializers run only on the first call and after the constructor, so the
            // constructor's idle refresh and MailService reschedule happen before them.
            MailUtils.initialize(context);
            AppContext.init(context);
        }
        return instance;
    }

    private MailBroker(Context context) {
        // The dispatcher is registered with the controller before the idle pool is attached to
        // both. The pool's first refresh and the MailService reschedule come last, once every
        // final field has been assigned.
        controller = MessagingController.getInstance(context);
        controller.listeners.addListener(dispatcher);
        this.context = context;
        idlePool = ImapIdlePool.getInstance(context);
        idlePool.attach(controller, dispatcher);
        idlePool.refresh(true, true);
        MailService.actionReschedule(context);
    }

    public void shutdown() {
        // Forwards to the controller only; instance stays set, so a later getInstance returns this
        // same broker.
        controller.shutdown();
    }

    /**
     * Command code 8, checked against getStatus of the message id. When queued, the message id
     * rides in lastSyncTime, newFlags in lastUid and spam in flag, and dispatch case 8 passes them
     * back in the controller's argument order.
     */
    public void updateMessageFlags(final long messageId, final long newFlags, CommCallback listener, boolean spam) {
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(8);
            int ret = 0;
            if (status == -1) {
                ret = controller.getStatus(messageId, false);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new UpdateMessageFlagsErrorThread(this, forwinternal, messageId, newFlags, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 8;
                options.listener = forwinternal;
                options.lastSyncTime = messageId;
                options.lastUid = newFlags;
                options.flag = spam;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.updateMessageFlags(messageId, newFlags, forwinternal, spam);
            }
        } else {
            controller.updateMessageFlags(messageId, newFlags, forwinternal, spam);
        }
    }

    /**
     * 
     * @param folderId
     * @param isManualRefresh
     *            true means user manually refresh the folder
     * @param listener
     * @param priority
     */
    public void refreshMailbox(long folderId, boolean isManualRefresh, CommCallback listener, int priority) {
        // Command code 17 with the same priority rule as updateMessages: priority 1 gives mode 1
        // and skips the status check, while any other priority gives mode 5.
        MessagingListener forwinternal = wrapListener(listener, priority);
        int mode = (priority == 1) ? 1 : 5;
        if (forwinternal != null) {
            int status = controller.getCommandError(17);
            int ret = 0;
            if (status == -1 && priority != 1) {
                ret = controller.getStatus(folderId, false);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new RefreshMailboxErrorThread(this, forwinternal, folderId, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 17;
                options.listener = forwinternal;
                options.lastSyncTime = folderId;
                options.flag = isManualRefresh;
                options.mode = mode;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.refreshMailbox(folderId, isManualRefresh, forwinternal, mode);
            }
        } else {
            controller.refreshMailbox(folderId, isManualRefresh, forwinternal, mode);
        }
    }

    /**
     * flag message
     * 
     * @param folderId
     * @param uid
     * @param newFlags
     * @param listener
     * @param priority
     */
    public void flagMessage(long folderId, long uid, long newFlags, CommCallback listener, final int priority) {
        // Command code 7, keyed by folderId for the status check. Folder id, uid and newFlags go
        // into lastSyncTime, lastUid and thirdId. The direct call passes null where dispatch case
        // 7 passes options.items.
        MessagingListener forwinternal = wrapListener(listener, priority);
        if (forwinternal != null) {
            int status = controller.getCommandError(7);
            int ret = 0;
            if (status == -1 && priority != 1) {
                ret = controller.getStatus(folderId, false);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new FlagMessageErrorThread(this, forwinternal, folderId, uid, newFlags, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 7;
                options.listener = forwinternal;
                options.lastSyncTime = folderId;
                options.lastUid = uid;
                options.thirdId = newFlags;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.flagMessage(folderId, uid, newFlags, null, forwinternal);
            }
        } else {
            controller.flagMessage(folderId, uid, newFlags, null, forwinternal);
        }
    }

    private MessagingListener wrapListener(CommCallback listener, int priority) {
        // Each call makes a new MailBrokerCallbackForwarder carrying this broker and the priority.
        // A null listener gives null, which every gated method uses to skip its checks.
        return listener == null ? null : new MailBrokerCallbackForwarder(this, listener, priority);
    }

    /**
     * Widens each int exactly, e.g. {3, -1} becomes {3L, -1L}; null stays null and an empty array
     * gives a new empty array. It fits int index arrays into SyncOptions.ids.
     */
    private static long[] toLongs(int[] values) {
        if (values == null) {
            return null;
        }
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * Reverses toLongs for dispatch. The cast keeps only the low 32 bits, so values that came from
     * toLongs round-trip exactly, but a long such as 4294967297 would become 1.
     */
    private static int[] toInts(long[] values) {
        if (values == null) {
            return null;
        }
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (int) values[i];
        }
        return result;
    }

    /**
     * Command code 29 for the folders at the given indexes. These folder-wide commands ask
     * getStatus(-1L) instead of a folder id. The index array is widened with toLongs for storage
     * and narrowed back with toInts by dispatch case 29.
     */
    public void updateFolderIds(boolean shouldRecover, int[] indexes, CommCallback listener, final int priority) {
        MessagingListener forwinternal = wrapListener(listener, priority);
        int mode = (priority == 1) ? 1 : 5;
        if (forwinternal != null) {
            int status = controller.getCommandError(29);
            int ret = 0;
            if (status == -1 && priority != 1) {
                ret = getStatus(-1L);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                // The error thread receives only the listener and the status; none of the request
                // arguments go with it.
                new UpdateFolderIdsErrorThread(this, forwinternal, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.ids = toLongs(indexes);
                options.status = 29;
                options.listener = forwinternal;
                options.flag = shouldRecover;
                options.mode = mode;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.updateFolderIds(shouldRecover, indexes, forwinternal, mode);
            }
        } else {
            controller.updateFolderIds(shouldRecover, indexes, forwinternal, mode);
        }
    }

    /**
     * The all-folders form of updateFolderIds: no index array is taken, and the priority, mode and
     * status rules are the same.
     */
    public void updateAllFolders(boolean shouldRecover, CommCallback listener, final int priority) {
        MessagingListener forwinternal = wrapListener(listener, priority);
        int mode = (priority == 1) ? 1 : 5;
        if (forwinternal != null) {
            // Uses the same command code 29 as updateFolderIds. Both are replayed by dispatch
            // through updateFolderIds, this one with a null index array.
            int status = controller.getCommandError(29);
            int ret = 0;
            if (status == -1 && priority != 1) {
                ret = getStatus(-1L);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new UpdateAllFoldersErrorThread(this, forwinternal, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 29;
                options.listener = forwinternal;
                options.flag = shouldRecover;
                options.mode = mode;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.updateFolderIds(shouldRecover, null, forwinternal, mode);
            }
        } else {
            controller.updateFolderIds(shouldRecover, null, forwinternal, mode);
        }
    }

    /**
     * Command code 30 taking folder ids as longs, so unlike codes 29 and 31 the array is stored in
     * options.ids without conversion.
     */
    public void updateFolders(long[] folderIds, boolean shouldRecover, CommCallback listener, final int priority) {
        MessagingListener forwinternal = wrapListener(listener, priority);
        int mode = (priority == 1) ? 1 : 5;
        if (forwinternal != null) {
            int status = controller.getCommandError(30);
            int ret = 0;
            if (status == -1 && priority != 1) {
                ret = getStatus(-1L);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new UpdateFoldersErrorThread(this, forwinternal, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 30;
                options.listener = forwinternal;
                options.ids = folderIds;
                options.flag = shouldRecover;
                options.mode = mode;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.updateFolders(folderIds, shouldRecover, forwinternal, mode);
            }
        } else {
            controller.updateFolders(folderIds, shouldRecover, forwinternal, mode);
        }
    }

    /**
     * Command code 31. fulFillIndexes is widened into options.ids and folderIndex is stored in
     * options.index; dispatch case 31 narrows the ids back with toInts.
     */
    public void updateFolderIndexes(int[] fulFillIndexes, final int folderIndex, boolean shouldRecover,
            CommCallback listener, final int priority) {
        MessagingListener forwinternal = wrapListener(listener, priority);
        int mode = (priority == 1) ? 1 : 5;
        if (forwinternal != null) {
            // Uses the same command code 31 as updateFolder. Dispatch replays both through
            // updateFolderIndexes with their indexes, options.index and options.flag.
            int status = controller.getCommandError(31);
            int ret = 0;
            if (status == -1 && priority != 1) {
                ret = getStatus(-1L);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new UpdateFolderIndexesErrorThread(this, forwinternal, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.ids = toLongs(fulFillIndexes);
                options.status = 31;
                options.index = folderIndex;
                options.listener = forwinternal;
                options.flag = shouldRecover;
                options.mode = mode;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.updateFolderIndexes(fulFillIndexes, folderIndex, shouldRecover, forwinternal, mode);
            }
        } else {
            controller.updateFolderIndexes(fulFillIndexes, folderIndex, shouldRecover, forwinternal, mode);
        }
    }

    /**
     * Also command code 31, so getCommandError treats it the same as updateFolderIndexes. Run at
     * once, it calls controller.updateFolder without any index array.
     */
    public void updateFolder(final int folderIndex, boolean shouldUpdate, CommCallback listener, final int priority) {
        MessagingListener forwinternal = wrapListener(listener, priority);
        int mode = (priority == 1) ? 1 : 5;
        if (forwinternal != null) {
            int status = controller.getCommandError(31);
            int ret = 0;
            if (status == -1 && priority != 1) {
                ret = getStatus(-1L);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new UpdateFolderErrorThread(this, forwinternal, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 31;
                options.index = folderIndex;
                options.listener = forwinternal;
                options.flag = shouldUpdate;
                options.mode = mode;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.updateFolder(folderIndex, shouldUpdate, forwinternal, mode);
            }
        } else {
            controller.updateFolder(folderIndex, shouldUpdate, forwinternal, mode);
        }
    }

    /**
     * @param shouldUpdate
     * @param folderIndex
     * @param listener
     * @param priority
     */
    public void updateFolderList(long[] prioritizedFolders, final int folderIndex, boolean shouldUpdate,
            CommCallback listener, final int priority) {
        // Command code 32. prioritizedFolders is stored as is in options.ids next to folderIndex,
        // and dispatch case 32 passes both back with the flag and mode.
        MessagingListener forwinternal = wrapListener(listener, priority);
        int mode = (priority == 1) ? 1 : 5;
        if (forwinternal != null) {
            int status = controller.getCommandError(32);
            int ret = 0;
            if (status == -1 && priority != 1) {
                ret = getStatus(-1L);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new UpdateFolderListErrorThread(this, forwinternal, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 32;
                options.ids = prioritizedFolders;
                options.index = folderIndex;
                options.listener = forwinternal;
                options.flag = shouldUpdate;
                options.mode = mode;
                forwinternal.onRoamingChecked(options);
            } else {
                controller.updateFolderList(prioritizedFolders, folderIndex, shouldUpdate, forwinternal, mode);
            }
        } else {
            controller.updateFolderList(prioritizedFolders, folderIndex, shouldUpdate, forwinternal, mode);
        }
    }

    // Runs a queued command now when flag is set, otherwise on a new thread
    public void dispatch(SyncOptions options, boolean flag) {
        // Each case reads the slots filled by the matching public method. For example,
        // copyMessageToFolder stores source folder, target folder, message id and flags in
        // lastSyncTime, lastUid, thirdId and fourthId, and case 6 hands them back in that order.
        if (!flag) {
            new CommandThread(this, options).start();
            return;
        }
        // Replay skips the gate: getCommandError and getStatus are not asked again. Code 28 and
        // codes with no case, such as 16, 19 and 33, do nothing.
        switch (options.status) {
            case 1:
                controller.syncMailbox(options.lastSyncTime, options.flag, options.count, options.listener);
                break;
            case 2:
                controller.updateMailbox(options.lastSyncTime, options.flag, options.listener);
                break;
            case 3:
                controller.cancelMailbox(options.lastSyncTime, options.listener);
                break;
            case 4:
                controller.updateMessages(options.lastSyncTime, options.ids, options.flag, options.listener,
                        options.mode);
                break;
            case 5:
                controller.sendMessage(options.lastSyncTime, options.lastUid, options.thirdId, options.listener);
                break;
            case 6:
                controller.copyMessageToFolder(options.lastSyncTime, options.lastUid, options.thirdId,
                        options.fourthId, options.listener);
                break;
            case 7:
                controller.flagMessage(options.lastSyncTime, options.lastUid, options.thirdId, options.items,
                        options.listener);
                break;
            case 8:
                controller.updateMessageFlags(options.lastSyncTime, options.lastUid, options.listener, options.flag);
                break;
            case 9:
                controller.deleteMessage(options.lastSyncTime, options.lastUid, options.listener);
                break;
            case 10:
                controller.moveMessage(options.lastSyncTime, options.lastUid, options.listener);
                break;
            case 11:
                controller.syncFolders(options.lastSyncTime, options.lastUid, options.listener);
                break;
            case 12:
                controller.syncFolders2(options.lastSyncTime, options.lastUid, options.listener);
                break;
            case 13:
                controller.syncAtt(options.lastSyncTime, options.listener);
                break;
            case 14:
                controller.testServer(options.callback, options.listener);
                break;
            case 15: {
                // Case 15 passes the same ids array for two parameters of loadMoreMessages.
                long[] ids = options.ids;
                controller.loadMoreMessages(options.lastSyncTime, options.lastUid, options.thirdId, ids, ids,
                        options.listener);
                break;
            }
            case 17:
                controller.refreshMailbox(options.lastSyncTime, options.flag, options.listener, options.mode);
                break;
            case 18:
                controller.getMessageDetail(options.lastSyncTime, options.lastUid, options.listener);
                break;
            case 20:
                controller.syncThread(options.lastSyncTime, options.lastUid, options.thirdId, options.listener);
                break;
            case 21:
                controller.syncThreadMessages(options.lastSyncTime, options.lastUid, options.thirdId, options.flag,
                        options.listener, options.mode);
                break;
            case 22:
                // This is the command syncFolder issues, but a replay passes the stored flag and
                // mode instead of false and 0.
                controller.syncFolder(options.lastSyncTime, options.lastUid, options.flag, options.listener,
                        options.mode);
                break;
            case 23:
                controller.syncAll(options.flag, options.listener, options.mode);
                break;
            case 24:
                controller.syncAccountFolders(options.lastSyncTime, options.listener);
                break;
            case 25:
                controller.searchMessages(options.lastSyncTime, options.lastUid, options.searchCondition,
                        options.sixthValue, options.seventhValue, options.eighthValue, options.listener);
                break;
            case 26:
                controller.syncAccount(options.lastSyncTime, options.flag, options.listener, options.mode);
                break;
            case 27:
                controller.refreshAccountMailboxes(options.lastSyncTime, options.flag, options.listener,
                        options.mode);
                break;
            case 28:
                // nothing to run for this command
                break;
            case 29:
                controller.updateFolderIds(options.flag, toInts(options.ids), options.listener, options.mode);
                break;
            case 30:
                controller.updateFolders(options.ids, options.flag, options.listener, options.mode);
                break;
            case 31:
                controller.updateFolderIndexes(toInts(options.ids), options.index, options.flag, options.listener,
                        options.mode);
                break;
            case 32:
                controller.updateFolderList(options.ids, options.index, options.flag, options.listener,
                        options.mode);
                break;
            case 34:
                controller.checkAccount(options.lastSyncTime, options.listener);
                break;
            default:
                break;
        }
    }

    public int getStatus(long folderId) {
        // Same as getStatus(folderId, false); the folder-wide commands call it with -1L.
        return controller.getStatus(folderId, false);
    }

    public int getStatus(long folderId, boolean force) {
        return controller.getStatus(folderId, force);
    }

    /**
     * Command code 14. getStatus(-1L) is asked because there is no folder, and the Server object
     * is carried in options.callback for dispatch case 14.
     */
    public void testServer(Server server, CommCallback listener) {
        int ret = 0;
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(14);
            if (status == -1) {
                ret = getStatus(-1L);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new TestServerErrorThread(this, forwinternal, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 14;
                options.listener = forwinternal;
                options.callback = server;

                forwinternal.onRoamingChecked(options);
            } else {
                controller.testServer(server, forwinternal);
            }
        } else {
            controller.testServer(server, forwinternal);
        }
    }

    /**
     * Command code 9 keyed by folderId; folder id and uid travel in lastSyncTime and lastUid for
     * dispatch case 9.
     */
    public void deleteMessage(long folderId, long uid, CommCallback listener) {
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(9);
            int ret = 0;
            if (status == -1) {
                ret = controller.getStatus(folderId, false);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new DeleteMessageErrorThread(this, forwinternal, folderId, uid, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 9;
                options.listener = forwinternal;
                options.lastSyncTime = folderId;
                options.lastUid = uid;

                forwinternal.onRoamingChecked(options);
            } else {
                controller.deleteMessage(folderId, uid, forwinternal);
            }
        } else {
            controller.deleteMessage(folderId, uid, forwinternal);
        }
    }

    /**
     * Command code 6. The status check looks only at the source folder, not the target.
     */
    public void copyMessageToFolder(long sourceFolderId, long targetFolderId, long messageId, long newFlags,
            CommCallback listener) {
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(6);
            int ret = 0;
            if (status == -1) {
                ret = controller.getStatus(sourceFolderId, false);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new CopyMessageErrorThread(this, forwinternal, sourceFolderId, targetFolderId, messageId, newFlags,
                        status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 6;
                options.listener = forwinternal;
                options.lastSyncTime = sourceFolderId;
                options.lastUid = targetFolderId;
                options.thirdId = messageId;
                options.fourthId = newFlags;

                forwinternal.onRoamingChecked(options);
            } else {
                controller.copyMessageToFolder(sourceFolderId, targetFolderId, messageId, newFlags, forwinternal);
            }
        } else {
            controller.copyMessageToFolder(sourceFolderId, targetFolderId, messageId, newFlags, forwinternal);
        }
    }

    /**
     * send message item
     */
    public void sendMessage(long accountId, long folderId, long messageId, CommCallback listener) {
        // Command code 5 keyed by accountId for the status check. Account, folder and message ids
        // fill lastSyncTime, lastUid and thirdId, in the order dispatch case 5 reads them.
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(5);
            int ret = 0;
            if (status == -1) {
                ret = controller.getStatus(accountId, false);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new SendMessageErrorThread(this, forwinternal, accountId, folderId, messageId, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 5;
                options.listener = forwinternal;
                options.lastSyncTime = accountId;
                options.lastUid = folderId;
                options.thirdId = messageId;

                forwinternal.onRoamingChecked(options);
            } else {
                controller.sendMessage(accountId, folderId, messageId, forwinternal);
            }
        } else {
            controller.sendMessage(accountId, folderId, messageId, forwinternal);
        }
    }

    /**
     * move message
     */
    public void moveMessage(long accountId, long messageId, CommCallback listener) {
        // Command code 10 keyed by accountId. Only the account and message ids are passed, both
        // now and on replay by dispatch case 10.
        MessagingListener forwinternal = wrapListener(listener, 0);
        if (forwinternal != null) {
            int status = controller.getCommandError(10);
            int ret = 0;
            if (status == -1) {
                ret = controller.getStatus(accountId, false);
                if (ret == 1) {
                    status = 114;
                }
            }
            if (status != -1) {
                new MoveMessageErrorThread(this, forwinternal, accountId, messageId, status).start();
            } else if (ret == 2) {
                SyncOptions options = new SyncOptions(this);
                options.status = 10;
                options.listener = forwinternal;
                options.lastSyncTime = accountId;
                options.lastUid = messageId;

                forwinternal.onRoamingChecked(options);
            } else {
                controller.moveMessage(accountId, messageId, forwinternal);
            }
        } else {
            controller.moveMessage(accountId, messageId, forwinternal);
        }
    }

    /**
     * Not gated; an IOException from the controller is not caught here and reaches the caller.
     */
    public void exportFolder(OutputStream file, FolderState folderState, long accountId, boolean dummy)
            throws IOException {
        controller.exportFolder(file, folderState, accountId, dummy);
    }

    /**
     * Returns null when TemplateUtility opens no stream, and also when closing the stream fails,
     * even though the import has already run by then.
     */
    public FolderState importTemplate(String fileName, long accountId) {
        FolderState result = null;
        InputStream stream = TemplateUtility.openTemplateStream(fileName);
        if (stream != null) {
            // Imports with a null folder and false as the last argument, whereas importMessage
            // below passes true.
            FolderState imported = controller.importMessage(stream, accountId, null, false);
            try {
                stream.close();
                result = imported;
            } catch (IOException e) {
                Logger.error(new StringBuilder("MessagegingController.importDecomeTemplateData() ")
                        .append(e.toString()).toString());
            }
        }
        return result;
    }

    /**
     * Passes the caller's folder and true as the final argument. The stream is not closed here, so
     * the caller keeps ownership of file.
     */
    public FolderState importMessage(InputStream file, long messageId, Folder folder) {
        return controller.importMessage(file, messageId, folder, true);
    }

    /**
     * Builds the id from the controller's context rather than from the broker's own context field.
     */
    public String createMessageId(long messageId) {
        return MailUtils.createMessageId(controller.context, messageId);
    }

    // Counts the entries whose account type is 0, or type 1 with a stored message not in state 3
    static int countValidMessages(MailBroker broker, long[] accountIds, long[] folderIds, int[] types,
            long[] messageIds) {
        // Static, with the broker passed in only for its context, so any MailBroker reference
        // works.
        int count = 0;
        // Any null array skips the loop and returns 0. The length comes from accountIds alone, and
        // the other three arrays are read at the same index, so each must be at least that long.
        if (accountIds != null && folderIds != null && types != null && messageIds != null) {
            count = 0;
            for (int index = 0; index < accountIds.length; index++) {
                // A DatabaseException for one entry is printed and leaves that entry uncounted;
                // the loop then goes on with the next index.
                try {
                    Account account = AccountDatabase.getAccountInfoById(accountIds[index]);
                    // Accounts that are missing or have no receive server are not counted.
                    if (account != null && account.receiveServer != null) {
                        if (account.receiveServer.protocol != 0) {
                            // Receive protocols other than 0 and 1 are never counted.
                            if (account.receiveServer.protocol != 1) {
                                continue;
                            }
                            // A new MessageStore is built for each protocol-1 entry from the
                            // broker's application context, and it is queried with the same index
                            // into all four arrays.
                            MessageRecord entry = new MessageStore(broker.context).getUndeletedMessageHeader(accountIds[index],
                                    folderIds[index], messageIds[index], types[index]);
                            if (entry == null) {
                                continue;
                            }
                            if (entry.getState == 3) {
                                continue;
                            }
                        }
                        // Reached for protocol 0 right after the account checks, and for protocol
                        // 1 only after the header passes both of its checks.
                        count++;
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }
}
