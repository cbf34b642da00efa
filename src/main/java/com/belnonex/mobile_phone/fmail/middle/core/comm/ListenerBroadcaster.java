package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.database.AccountSettings;
import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards every listener callback to all registered listeners.
 */
public class ListenerBroadcaster extends MessagingListener {

    /**
     * Used as a set. Each key is a registered listener, and each value is always this broadcaster.
     * The value is only a placeholder, because ConcurrentHashMap accepts neither null keys nor
     * null values. The key-set view taken below is live, so every broadcast walks the current
     * registrations without making a copy. With no listeners, every broadcast does nothing, and
     * events are not queued for listeners added later.
     */
    private ConcurrentHashMap listeners = new ConcurrentHashMap();
    // Called through AbstractMap so that keySet() returns a plain Set
    private Set listenerSet = ((AbstractMap) listeners).keySet();

    /**
     * A null listener throws NullPointerException from the map. Adding the same listener twice
     * keeps a single entry, so it still receives each event once, and one removeListener call
     * drops it. This class is itself a MessagingListener, so it can be added to itself. Every
     * event would then recurse into the same method until the stack overflows.
     */
    public synchronized void addListener(MessagingListener messagingListner) {
        // The monitor makes a caller on another thread wait until any running synchronized
        // broadcast ends. A listener that calls this from inside its own callback already holds
        // the monitor, so the entry is added at once. The loop in progress may or may not reach
        // it.
        listeners.put(messagingListner, this);
    }

    /**
     * Removing a listener that is not registered does nothing, and null throws
     * NullPointerException. The map matches keys by equals and hashCode, so removal needs an
     * object equal to the one added, not necessarily the same instance.
     */
    public synchronized void removeListener(MessagingListener messagingListner) {
        // A listener may remove itself during a callback. The key-set iterator is weakly
        // consistent and never throws ConcurrentModificationException, so the running loop goes on
        // with the remaining listeners.
        listeners.remove(messagingListner);
    }

    /**
     * Every synchronized broadcast here holds this object's monitor while each listener runs. A
     * slow or blocking listener therefore holds up all other synchronized broadcasts, and every
     * add or remove from other threads. exception and rIdx are passed on unchanged, null included.
     */
    @Override
    public synchronized void outboxSendFailed(long accountId, Exception exception, int rIdx) {
        // Listeners are called in the map's hash order, not in the order they were added. If one
        // throws, the loop ends there: the listeners after it do not get this event, and the
        // exception propagates to the caller of this method.
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.outboxSendFailed(accountId, exception, rIdx);
        }
    }

    @Override
    public synchronized void folderListFinished(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderListFinished(accountId);
        }
    }

    @Override
    public synchronized void messageCopied(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageCopied(accountId, folderId, messageId);
        }
    }

    @Override
    public synchronized void folderCreateFailed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderCreateFailed(accountId, folderId, exception, rIdx);
        }
    }

    @Override
    public synchronized void messageReadChanged(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageReadChanged(accountId, folderId, messageId);
        }
    }

    @Override
    public synchronized void messageUploadFinished(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageUploadFinished(accountId, folderId, messageId);
        }
    }

    @Override
    public synchronized void accountSyncStarted(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountSyncStarted(accountId);
        }
    }

    @Override
    public synchronized void accountSyncFinished(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountSyncFinished(accountId);
        }
    }

    @Override
    public synchronized void folderCreated(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderCreated(accountId, folderId);
        }
    }

    @Override
    public synchronized void folderDeleted(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderDeleted(accountId, folderId);
        }
    }

    @Override
    public synchronized void folderRenamed(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderRenamed(accountId, folderId);
        }
    }

    @Override
    public synchronized void folderCleared(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderCleared(accountId, folderId);
        }
    }

    @Override
    public synchronized void folderStatusChanged(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderStatusChanged(accountId, folderId);
        }
    }

    @Override
    public synchronized void unreadCountChanged(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.unreadCountChanged(accountId, folderId);
        }
    }

    @Override
    public synchronized void expungeStarted(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.expungeStarted(accountId, folderId);
        }
    }

    @Override
    public synchronized void expungeFinished(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.expungeFinished(accountId, folderId);
        }
    }

    @Override
    public synchronized void syncStateChanged(boolean refreshing, boolean onlyNew, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.syncStateChanged(refreshing, onlyNew, rIdx);
        }
    }

    /**
     * Each null array is replaced by a new empty array of the same type, so listeners can read
     * length without a null check. A non-null array is not copied: the same instance goes to every
     * listener, so one that writes into it changes what the listeners after it see. The four
     * arrays are checked one by one and their lengths are never compared. A null uids beside a
     * three-element xuids reaches listeners as lengths 0 and 3.
     */
    @Override
    public synchronized void accountMessagesMoved(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        // Listeners never receive null arrays
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesMoved(accountId, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void messageListItemRemoved(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListItemRemoved(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex);
        }
    }

    @Override
    public synchronized void messageMoved(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageMoved(accountId, folderId, messageId);
        }
    }

    @Override
    public synchronized void attachmentLoadFailed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.attachmentLoadFailed(accountId, folderId, exception, rIdx);
        }
    }

    @Override
    public synchronized void messageFlagChanged(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageFlagChanged(accountId, folderId, messageId);
        }
    }

    @Override
    public synchronized void bodyLoadStarted(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.bodyLoadStarted(accountId, folderId);
        }
    }

    @Override
    public synchronized void bodyLoadFinished(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.bodyLoadFinished(accountId, folderId);
        }
    }

    @Override
    public synchronized void attachmentLoadStarted(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.attachmentLoadStarted(accountId, folderId);
        }
    }

    @Override
    public synchronized void attachmentLoadFinished(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.attachmentLoadFinished(accountId, folderId);
        }
    }

    /**
     * Unlike most methods here, this one is not synchronized. It can run on another thread at the
     * same time as a synchronized broadcast, an add or a remove, relying only on the concurrent
     * key set. A listener added or removed meanwhile may or may not get this event. A listener may
     * also receive it while still inside another callback from this broadcaster.
     */
    @Override
    public void pushStarted(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.pushStarted(accountId);
        }
    }

    /**
     * Unsynchronized like pushStarted, so a stop event can reach listeners while another thread's
     * broadcast is still running. This class imposes no order between the two.
     */
    @Override
    public void pushStopped(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.pushStopped(accountId);
        }
    }

    @Override
    public synchronized void accountRemoved(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountRemoved(accountId);
        }
    }

    @Override
    public synchronized void accountProgress(long accountId, int progress) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountProgress(accountId, progress);
        }
    }

    /**
     * Only the four arrays are normalised. A null exception is passed to every listener as null.
     */
    @Override
    public synchronized void accountMessagesMoveFailed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesMoveFailed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void messageMoveFailed(long accountId, long folderId, long messageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageMoveFailed(accountId, folderId, messageId, exception, rIdx);
        }
    }

    @Override
    public synchronized void messageCopyFailed(long accountId, long folderId, long messageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageCopyFailed(accountId, folderId, messageId, exception, rIdx);
        }
    }

    @Override
    public synchronized void messageLoadStarted(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageLoadStarted(accountId, folderId);
        }
    }

    @Override
    public synchronized void messageLoadFinished(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageLoadFinished(accountId, folderId);
        }
    }

    @Override
    public synchronized void folderDeleteFailed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderDeleteFailed(accountId, folderId, exception, rIdx);
        }
    }

    @Override
    public synchronized void folderRenameFailed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderRenameFailed(accountId, folderId, exception, rIdx);
        }
    }

    /**
     * count, total, position and the index arguments are forwarded unchanged and are not checked
     * against uids.length. A call with count 20 and a null uids reaches listeners as count 20
     * beside an empty array.
     */
    @Override
    public synchronized void messageListPageLoaded(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListPageLoaded(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * complete is forwarded as given, so listeners may see complete true together with arrays that
     * were null and are now empty.
     */
    @Override
    public synchronized void folderMessagesMoved(long accountId, long folderId, long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderMessagesMoved(accountId, folderId, uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void attachmentDownloadProgress(long accountId, long folderId, long messageId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.attachmentDownloadProgress(accountId, folderId, messageId, completed, total);
        }
    }

    @Override
    public synchronized void messageListFinished(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListFinished(accountId, folderId);
        }
    }

    /**
     * Normalised the same way as messageListPageLoaded. flag and listFlag pass through untouched.
     * The empty arrays are allocated afresh on every call and shared by all listeners of that
     * call.
     */
    @Override
    public synchronized void remoteMessagesUpdated(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.remoteMessagesUpdated(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void outboxSendFinished(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.outboxSendFinished(accountId);
        }
    }

    @Override
    public synchronized void trashEmptyStarted(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.trashEmptyStarted(accountId);
        }
    }

    @Override
    public synchronized void trashEmptyFinished(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.trashEmptyFinished(accountId);
        }
    }

    /**
     * Null arrays become empty before the loop. A listener that receives a zero-length uids
     * therefore cannot tell whether the caller passed null or an empty array.
     */
    @Override
    public synchronized void accountMessagesUpdated(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags, int rIdx) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesUpdated(accountId, uids, xuids, richFlags, flags, rIdx);
        }
    }

    /**
     * exception and rIdx are forwarded unchanged. Only the four id and flag arrays are swapped for
     * empty ones when null.
     */
    @Override
    public synchronized void folderMessagesMoveFailed(long accountId, long folderId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderMessagesMoveFailed(accountId, folderId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void messageListStarted(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListStarted(accountId, folderId);
        }
    }

    @Override
    public synchronized void bodyLoadFailed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.bodyLoadFailed(accountId, folderId, exception, rIdx);
        }
    }

    /**
     * There is no account id here, so listeners get only the failure and the arrays. Each non-null
     * array is the same shared instance for all of them.
     */
    @Override
    public synchronized void messagesMarkReadFailed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesMarkReadFailed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * A call with all four arrays null still reaches every listener, with four empty arrays,
     * rather than being skipped.
     */
    @Override
    public synchronized void messagesUploaded(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesUploaded(uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void pendingCommandsFinished() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.pendingCommandsFinished();
        }
    }

    /**
     * count is forwarded as given and is not tied to uids.length. A call with count 5 and a null
     * uids reaches listeners as 5 beside an empty array.
     */
    @Override
    public synchronized void accountMessagesUpdateFailed(long accountId, int count, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesUpdateFailed(accountId, count, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void messageDownloadProgress(long accountId, long folderId, long messageId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageDownloadProgress(accountId, folderId, messageId, completed, total);
        }
    }

    @Override
    public synchronized void messageLoadProgress(long accountId, long folderId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageLoadProgress(accountId, folderId, completed, total);
        }
    }

    /**
     * Same per-array null replacement. A null exception is not replaced.
     */
    @Override
    public synchronized void accountMessagesFlagFailed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesFlagFailed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void outboxSendStarted(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.outboxSendStarted(accountId);
        }
    }

    @Override
    public synchronized void refreshFinished() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.refreshFinished();
        }
    }

    /**
     * Like messageListPageLoaded, but without listFlag. The numeric arguments are not checked
     * against the array lengths.
     */
    @Override
    public synchronized void messageListPageRefreshed(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListPageRefreshed(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void messageDeleteFailed(long accountId, long folderId, long messageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageDeleteFailed(accountId, folderId, messageId, exception, rIdx);
        }
    }

    @Override
    public synchronized void messageLoadFailed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageLoadFailed(accountId, folderId, exception, rIdx);
        }
    }

    /**
     * Unsynchronized like the other push callbacks. exception is forwarded as given to every
     * listener, null included.
     */
    @Override
    public void pushFailed(long accountId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.pushFailed(accountId, exception, rIdx);
        }
    }

    /**
     * Only the arrays are normalised. exception and rIdx reach every listener as passed.
     */
    @Override
    public synchronized void accountMessagesMarkReadFailed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesMarkReadFailed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void messageReplaceProgress(long accountId, long folderId, long messageId, long newMessageId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageReplaceProgress(accountId, folderId, messageId, newMessageId, completed, total);
        }
    }

    @Override
    public synchronized void messageIdChanged(long accountId, long folderId, long messageId, long newMessageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageIdChanged(accountId, folderId, messageId, newMessageId);
        }
    }

    /**
     * The arrays go to each listener by reference. A listener that changes an element of flags
     * changes it for the listeners called after it.
     */
    @Override
    public synchronized void accountMessagesFlagged(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesFlagged(accountId, uids, xuids, richFlags, flags);
        }
    }

    /**
     * An empty uids, whether passed or made from null, still produces one callback per listener.
     */
    @Override
    public synchronized void accountMessagesCopied(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesCopied(accountId, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Without an account id, listeners receive only the arrays. xuids may be empty even when uids
     * is not, since each array is replaced on its own.
     */
    @Override
    public synchronized void messagesMarkedRead(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesMarkedRead(uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void messageReplaced(long accountId, long folderId, long messageId, long newMessageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageReplaced(accountId, folderId, messageId, newMessageId);
        }
    }

    /**
     * stats is passed by reference to every listener, and null is not replaced. Only array
     * parameters in this class get a non-null default.
     */
    @Override
    public synchronized void statsUpdated(long accountId, long folderId, long messageId, AccountSettings.Stats stats) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.statsUpdated(accountId, folderId, messageId, stats);
        }
    }

    /**
     * count and unreadCount are not derived from or checked against the arrays. Listeners receive
     * exactly the numbers the caller gave.
     */
    @Override
    public synchronized void newMessagesArrived(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.newMessagesArrived(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void messageDeleted(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageDeleted(accountId, folderId, messageId);
        }
    }

    @Override
    public synchronized void refreshStarted() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.refreshStarted();
        }
    }

    @Override
    public synchronized void messageReplaceFailed(long accountId, long folderId, long messageId, long newMessageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageReplaceFailed(accountId, folderId, messageId, newMessageId, exception, rIdx);
        }
    }

    @Override
    public synchronized void messageListFailed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListFailed(accountId, folderId, exception, rIdx);
        }
    }

    /**
     * exception may be null and is forwarded as such. The four arrays are never null by the time a
     * listener runs.
     */
    @Override
    public synchronized void messagesFlagFailed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesFlagFailed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Each null array becomes a separate new empty array, so uids and xuids are never the same
     * instance here.
     */
    @Override
    public synchronized void messagesCopied(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesCopied(uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void messageHeaderLoaded(long accountId, long folderId, long messageId, int flag, int position, int index, int count, long size, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageHeaderLoaded(accountId, folderId, messageId, flag, position, index, count, size, total);
        }
    }

    @Override
    public synchronized void folderSyncFinished(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderSyncFinished(accountId, folderId);
        }
    }

    @Override
    public synchronized void searchFinished() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.searchFinished();
        }
    }

    /**
     * Only the arrays get a default. rIdx and exception pass through unchanged.
     */
    @Override
    public synchronized void accountMessagesCopyFailed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesCopyFailed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void messageSendProgress(long accountId, long folderId, long messageId, int progress) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageSendProgress(accountId, folderId, messageId, progress);
        }
    }

    @Override
    public synchronized void messageListCountsChanged(long accountId, long folderId, int total, int unreadCount, int position, int index) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListCountsChanged(accountId, folderId, total, unreadCount, position, index);
        }
    }

    /**
     * A non-null array is shared, not copied, across all listeners of this call.
     */
    @Override
    public synchronized void messagesFlagged(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesFlagged(uids, xuids, richFlags, flags);
        }
    }

    /**
     * The single messageId and the arrays are forwarded side by side and never compared. count is
     * not checked against uids.length either.
     */
    @Override
    public synchronized void messageListItemsRemoved(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex, int count, int total,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListItemsRemoved(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex, count, total,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * stats goes to every listener as the same reference, null included.
     */
    @Override
    public synchronized void statsLoaded(long accountId, long folderId, long messageId, AccountSettings.Stats stats) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.statsLoaded(accountId, folderId, messageId, stats);
        }
    }

    @Override
    public synchronized void messageListProgress(long accountId, long folderId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListProgress(accountId, folderId, completed, total);
        }
    }

    @Override
    public synchronized void folderListStarted(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderListStarted(accountId);
        }
    }

    @Override
    public synchronized void folderSyncProgress(long accountId, long folderId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderSyncProgress(accountId, folderId, completed, total);
        }
    }

    @Override
    public synchronized void messageSendFinished(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageSendFinished(accountId, folderId, messageId);
        }
    }

    /**
     * Normalised the same way as the other list-page callbacks. complete and the counts are
     * forwarded without checks.
     */
    @Override
    public synchronized void searchResultsUpdated(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.searchResultsUpdated(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void folderSyncStarted(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderSyncStarted(accountId, folderId);
        }
    }

    @Override
    public synchronized void folderListFailed(long accountId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderListFailed(accountId, exception, rIdx);
        }
    }

    /**
     * exception and rIdx are untouched. The arrays are replaced only when null, and each one
     * independently.
     */
    @Override
    public synchronized void messagesCopyFailed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesCopyFailed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void folderSyncFailed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderSyncFailed(accountId, folderId, exception, rIdx);
        }
    }

    @Override
    public synchronized void syncAllFinished() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.syncAllFinished();
        }
    }

    @Override
    public synchronized void searchStarted() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.searchStarted();
        }
    }

    @Override
    public synchronized void messageUploadProgress(long accountId, long folderId, long messageId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageUploadProgress(accountId, folderId, messageId, completed, total);
        }
    }

    /**
     * position, count and total are forwarded as given and not reconciled with the array lengths.
     */
    @Override
    public synchronized void messageListItemsUpdated(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex, int count, int total,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListItemsUpdated(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex, count, total,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void messageSendStarted(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageSendStarted(accountId, folderId, messageId);
        }
    }

    @Override
    public synchronized void messageListItemUpdated(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListItemUpdated(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex);
        }
    }

    @Override
    public synchronized void messageSendFailed(long accountId, long folderId, long messageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageSendFailed(accountId, folderId, messageId, exception, rIdx);
        }
    }

    @Override
    public synchronized void searchFailed(Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.searchFailed(exception, rIdx);
        }
    }

    @Override
    public synchronized void folderCountsChanged(long accountId, long folderId, int total, int unreadCount, int position, int index) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderCountsChanged(accountId, folderId, total, unreadCount, position, index);
        }
    }

    /**
     * An all-null array set reaches listeners as four empty arrays, with the counts unchanged.
     */
    @Override
    public synchronized void messageListUpdated(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListUpdated(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void accountStatusChanged(long accountId, int total, int unreadCount, int newCount, int flaggedCount, int position, int index) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountStatusChanged(accountId, total, unreadCount, newCount, flaggedCount, position, index);
        }
    }

    /**
     * No account or folder id is sent. Listeners get only the arrays, each non-null one shared by
     * reference.
     */
    @Override
    public synchronized void messagesMoved(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesMoved(uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void syncAllStarted() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.syncAllStarted();
        }
    }

    /**
     * A null exception reaches listeners as null. Only the arrays have an empty default.
     */
    @Override
    public synchronized void messagesMoveFailed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesMoveFailed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void syncAllFailed(Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.syncAllFailed(exception, rIdx);
        }
    }

    /**
     * One of the account-check callbacks that run without this object's monitor. It does not wait
     * for a synchronized broadcast in progress and can overlap it on another thread.
     */
    @Override
    public void accountCheckFinished(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountCheckFinished(accountId);
        }
    }

    @Override
    public synchronized void accountSyncProgress(long accountId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountSyncProgress(accountId, completed, total);
        }
    }

    /**
     * syncoptions goes to every listener as the same reference, null included.
     */
    @Override
    public synchronized void syncOptionsChanged(SyncOptions syncoptions) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.syncOptionsChanged(syncoptions);
        }
    }

    /**
     * folderId and destFolderId are forwarded without comparison, so equal values still produce a
     * move event.
     */
    @Override
    public synchronized void messagesMovedToFolder(long accountId, long folderId, long destFolderId, long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesMovedToFolder(accountId, folderId, destFolderId, uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * The move failure carries both folder ids unchanged, and exception may be null.
     */
    @Override
    public synchronized void messagesMoveToFolderFailed(long accountId, long folderId, long destFolderId, Exception exception, int rIdx,
            long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesMoveToFolderFailed(accountId, folderId, destFolderId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void messageListItemAdded(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListItemAdded(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex);
        }
    }

    /**
     * complete is passed through even when every array was null and is now empty.
     */
    @Override
    public synchronized void folderMessagesDeleted(long accountId, long folderId, long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderMessagesDeleted(accountId, folderId, uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * Only the arrays are normalised. exception and rIdx are forwarded exactly.
     */
    @Override
    public synchronized void folderMessagesDeleteFailed(long accountId, long folderId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderMessagesDeleteFailed(accountId, folderId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Same shape as messageListItemsRemoved: the single messageId, count and total are not checked
     * against the arrays.
     */
    @Override
    public synchronized void messageListItemsAdded(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex, int count, int total,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageListItemsAdded(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex, count, total,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * Empty arrays replace nulls one by one, so mismatched lengths among the four are possible.
     */
    @Override
    public synchronized void accountMessagesDeleted(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesDeleted(accountId, uids, xuids, richFlags, flags);
        }
    }

    /**
     * exception is not replaced when null. The arrays always are.
     */
    @Override
    public synchronized void accountMessagesDeleteFailed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountMessagesDeleteFailed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * The counts and the complete flag reach listeners unchanged, beside arrays that are never
     * null.
     */
    @Override
    public synchronized void folderSyncUpdated(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
            long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderSyncUpdated(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * A non-null array is shared across listeners, so a listener writing into it affects the later
     * ones.
     */
    @Override
    public synchronized void messagesDeleted(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesDeleted(uids, xuids, richFlags, flags);
        }
    }

    /**
     * Null arrays become empty ones. exception and rIdx are forwarded unchanged.
     */
    @Override
    public synchronized void messagesDeleteFailed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messagesDeleteFailed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Runs without the monitor, so a started event on one thread and a finished event on another
     * are not serialised by this class. Listeners get them in whatever order the calling threads
     * arrive.
     */
    @Override
    public void accountCheckStarted(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountCheckStarted(accountId);
        }
    }

    /**
     * Unsynchronized like accountCheckStarted. exception and rIdx reach every listener unchanged.
     */
    @Override
    public void accountCheckFailed(long accountId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.accountCheckFailed(accountId, exception, rIdx);
        }
    }
}
