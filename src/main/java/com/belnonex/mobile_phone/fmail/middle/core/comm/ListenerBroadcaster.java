/*
 * Fans each messaging callback out to every listener registered at the time of the call. Listeners
 * are stored as keys of a ConcurrentHashMap. addListener and removeListener change that map, and
 * each overridden callback walks a live view of its keys, calling the same method with the same
 * arguments in the same order on every listener. Callbacks that carry the uids, xuids, richFlags
 * and flags arrays first swap any null array for an empty one of the same type. Most callbacks and
 * both registration methods are synchronized on the broadcaster, so they run one at a time across
 * threads; six callbacks are not, and can overlap with them.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;
import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards every listener callback to all registered listeners.
 */
public class ListenerBroadcaster extends MessagingListener {

    /**
     * Registered listeners are the keys of this map. Each value is the broadcaster itself and is
     * never read, so the map works as a concurrent set. Because put replaces an existing entry,
     * registering the same listener twice still leaves one key and one call per broadcast. The key
     * set held in listenerSet is a live view, so later adds and removes show up without fetching
     * it again. Iteration follows the hash table, not registration order, so listeners are not
     * notified in the order they were added.
     */
    private ConcurrentHashMap listeners = new ConcurrentHashMap();
    // Called through AbstractMap so that keySet() returns a plain Set
    private Set listenerSet = ((AbstractMap) listeners).keySet();

    /**
     * Registers a listener for every later broadcast. Being synchronized on the broadcaster, it
     * waits while a synchronized callback is still looping. ConcurrentHashMap rejects null keys,
     * so passing null throws NullPointerException and leaves the set unchanged.
     */
    public synchronized void addListener(MessagingListener messagingListner) {
        listeners.put(messagingListner, this);
    }

    /**
     * Removing a listener that was never added is a no-op, and null throws NullPointerException
     * from the map. A listener may call this re-entrantly from inside a callback on the same
     * thread. The weakly consistent key-set iterator may then still reach the removed listener
     * later in that pass, or may not.
     */
    public synchronized void removeListener(MessagingListener messagingListner) {
        listeners.remove(messagingListner);
    }

    /**
     * Forwards the account id, the exception and rIdx as received, and a null exception is passed
     * on, not replaced. A listener that throws ends the loop, so later listeners miss this event
     * and the exception propagates to the caller.
     */
    @Override
    public synchronized void onOperation24Failed(long accountId, Exception exception, int rIdx) {
        // addListener only stores MessagingListener keys, so this unchecked cast from the raw key
        // set matches every element the loop can meet.
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation24Failed(accountId, exception, rIdx);
        }
    }

    /**
     * With no listeners registered, the loop body never runs and the call returns at once. Nothing
     * about the event is kept for listeners added later.
     */
    @Override
    public synchronized void onOperation24Completed(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation24Completed(accountId);
        }
    }

    /**
     * Account, folder and message ids go to each listener in the order received. There is no range
     * check, so zero or negative ids are forwarded unchanged.
     */
    @Override
    public synchronized void onOperation7Started(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation7Started(accountId, folderId, messageId);
        }
    }

    /**
     * The monitor is held for the whole loop, so a slow listener here delays every other
     * synchronized callback and registration on this broadcaster.
     */
    @Override
    public synchronized void onOperation10Failed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation10Failed(accountId, folderId, exception, rIdx);
        }
    }

    /**
     * A listener that calls back into this broadcaster on the same thread re-enters freely,
     * because Java monitors are reentrant. The nested broadcast finishes before this loop moves on
     * to the next listener.
     */
    @Override
    public synchronized void onOperation21Started(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation21Started(accountId, folderId, messageId);
        }
    }

    /**
     * Nothing here pairs start and completion callbacks, so listeners see whatever sequence of
     * calls the caller produces.
     */
    @Override
    public synchronized void onOperation15Completed(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation15Completed(accountId, folderId, messageId);
        }
    }

    /**
     * Carries only the account id. Each registered listener gets exactly one call, since the map
     * cannot hold the same listener twice.
     */
    @Override
    public synchronized void onOperation3Started(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation3Started(accountId);
        }
    }

    @Override
    public synchronized void onOperation13Completed(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation13Completed(accountId);
        }
    }

    /**
     * Two threads raising this and another synchronized callback run their loops one after the
     * other, never interleaved on this broadcaster.
     */
    @Override
    public synchronized void onOperation22Started(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation22Started(accountId, folderId);
        }
    }

    /**
     * The key-set view is read afresh on each call, so a listener added by a completed addListener
     * before this call is included.
     */
    @Override
    public synchronized void onOperation35Completed(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation35Completed(accountId, folderId);
        }
    }

    @Override
    public synchronized void onOperation35Started(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation35Started(accountId, folderId);
        }
    }

    @Override
    public synchronized void onOperation18Started(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation18Started(accountId, folderId);
        }
    }

    /**
     * Repeated calls are not merged or debounced here; each call reaches every listener once.
     */
    @Override
    public synchronized void folderStatusChanged(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.folderStatusChanged(accountId, folderId);
        }
    }

    /**
     * Carries only the two ids, and no count value is cached or computed by the broadcaster.
     */
    @Override
    public synchronized void unreadCountChanged(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.unreadCountChanged(accountId, folderId);
        }
    }

    @Override
    public synchronized void onOperation9Started(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation9Started(accountId, folderId);
        }
    }

    @Override
    public synchronized void onOperation10Completed(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation10Completed(accountId, folderId);
        }
    }

    /**
     * Both booleans and rIdx pass straight through. This callback takes no account id, so every
     * listener receives it whatever account it follows.
     */
    @Override
    public synchronized void syncStateChanged(boolean refreshing, boolean onlyNew, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.syncStateChanged(refreshing, onlyNew, rIdx);
        }
    }

    /**
     * Each array is checked on its own. If uids is null and xuids is {7, 9}, listeners receive
     * uids of length 0 and xuids {7, 9}, and nothing checks that the four lengths match. Only the
     * local parameters are rebound, so the caller's own variables stay as they were. Every
     * listener gets the same array objects, so element writes made by one listener are seen by the
     * next.
     */
    @Override
    public synchronized void onOperation27Completed(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        // Listeners never receive null arrays
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        // The null checks must come before this loop so that the first listener, like the rest,
        // sees non-null arrays.
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation27Completed(accountId, uids, xuids, richFlags, flags);
        }
    }

    /**
     * All eight scalar arguments, including position and the two unread indexes, are forwarded
     * verbatim. With no arrays in this callback, nothing is normalized first.
     */
    @Override
    public synchronized void onOperation21Progress(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation21Progress(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex);
        }
    }

    /**
     * Forwards the three ids under the broadcaster's lock.
     */
    @Override
    public synchronized void onOperation20Started(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation20Started(accountId, folderId, messageId);
        }
    }

    /**
     * The exception object is shared by every listener in turn, as given.
     */
    @Override
    public synchronized void onOperation8Failed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation8Failed(accountId, folderId, exception, rIdx);
        }
    }

    @Override
    public synchronized void onOperation20Completed(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation20Completed(accountId, folderId, messageId);
        }
    }

    /**
     * Forwards the two ids; with an empty listener set this returns immediately.
     */
    @Override
    public synchronized void onOperation8Started(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation8Started(accountId, folderId);
        }
    }

    /**
     * Same fan-out as the matching start callback, with no state tying the two together.
     */
    @Override
    public synchronized void onOperation9Completed(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation9Completed(accountId, folderId);
        }
    }

    @Override
    public synchronized void onOperation4Started(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation4Started(accountId, folderId);
        }
    }

    @Override
    public synchronized void onOperation8Completed(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation8Completed(accountId, folderId);
        }
    }

    /**
     * Unlike most callbacks here, this one is not synchronized, so it can run while another thread
     * is inside a synchronized broadcast or registration. ConcurrentHashMap's key-set iterator
     * does not throw ConcurrentModificationException, so concurrent adds or removes only decide
     * whether a listener is visited in this pass.
     */
    @Override
    public void onOperation24Started(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation24Started(accountId);
        }
    }

    /**
     * Also not synchronized, so a listener may receive this call on one thread while another
     * thread is delivering a different callback to that same listener.
     */
    @Override
    public void onOperation27Started(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation27Started(accountId);
        }
    }

    /**
     * Synchronized, unlike onOperation24Started and onOperation27Started; it forwards only the
     * account id.
     */
    @Override
    public synchronized void onOperation26Started(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation26Started(accountId);
        }
    }

    /**
     * The progress integer is forwarded as received, without clamping to any range.
     */
    @Override
    public synchronized void onOperation1Started(long accountId, int progress) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation1Started(accountId, progress);
        }
    }

    /**
     * The exception and rIdx pass through as given, while each null array becomes empty. A failure
     * reported with all four arrays null reaches listeners as four length-0 arrays and a non-null
     * exception stays the same object.
     */
    @Override
    public synchronized void onOperation27Failed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation27Failed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Forwards three ids, the exception and rIdx in signature order; none of them is inspected.
     */
    @Override
    public synchronized void onOperation15Failed(long accountId, long folderId, long messageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation15Failed(accountId, folderId, messageId, exception, rIdx);
        }
    }

    /**
     * The broadcaster does no logging of the exception; listeners are its only consumers here.
     */
    @Override
    public synchronized void onOperation5Failed(long accountId, long folderId, long messageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation5Failed(accountId, folderId, messageId, exception, rIdx);
        }
    }

    /**
     * Forwards account and folder ids.
     */
    @Override
    public synchronized void onOperation12Started(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation12Started(accountId, folderId);
        }
    }

    @Override
    public synchronized void onOperation18Completed(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation18Completed(accountId, folderId);
        }
    }

    /**
     * A listener that throws stops this loop partway, so later listeners miss the failure notice.
     */
    @Override
    public synchronized void onOperation11Failed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation11Failed(accountId, folderId, exception, rIdx);
        }
    }

    @Override
    public synchronized void onOperation12Failed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation12Failed(accountId, folderId, exception, rIdx);
        }
    }

    /**
     * Only the four arrays can change, and only from null to empty. The nine int values and the
     * complete flag are passed as given, so count 0 with total 0 is forwarded unchanged. The
     * outgoing call keeps the signature's order, with listFlag last among the ints.
     */
    @Override
    public synchronized void onOperation1Progress(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag,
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
            listener.onOperation1Progress(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * With uids {4, 8} and the other three arrays null, each listener receives uids {4, 8}, three
     * empty arrays and the complete flag as given.
     */
    @Override
    public synchronized void onOperation22Completed(long accountId, long folderId, long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation22Completed(accountId, folderId, uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * No division happens here, so a total of 0 is forwarded as is. Whether completed stays at or
     * below total is not checked.
     */
    @Override
    public synchronized void onOperation5Progress(long accountId, long folderId, long messageId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation5Progress(accountId, folderId, messageId, completed, total);
        }
    }

    @Override
    public synchronized void onOperation12Completed(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation12Completed(accountId, folderId);
        }
    }

    /**
     * The ten ints, the arrays and the complete flag keep the signature's order in the outgoing
     * call. Here flag follows listFlag, unlike onOperation1Progress, which has no flag.
     */
    @Override
    public synchronized void onOperation31Progress(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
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
            listener.onOperation31Progress(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * Forwards the account id, synchronized like onOperation34Started but not like
     * onOperation34Failed.
     */
    @Override
    public synchronized void onOperation34Completed(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation34Completed(accountId);
        }
    }

    @Override
    public synchronized void onOperation25Started(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation25Started(accountId);
        }
    }

    @Override
    public synchronized void onOperation34Started(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation34Started(accountId);
        }
    }

    /**
     * Here rIdx comes last, after the arrays, and is forwarded in that same position once the
     * arrays are normalized.
     */
    @Override
    public synchronized void onOperation1Completed(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags, int rIdx) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation1Completed(accountId, uids, xuids, richFlags, flags, rIdx);
        }
    }

    /**
     * Forwards account and folder ids, the exception and rIdx ahead of the arrays, which are
     * normalized first.
     */
    @Override
    public synchronized void onOperation22Failed(long accountId, long folderId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation22Failed(accountId, folderId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void onOperation11Started(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation11Started(accountId, folderId);
        }
    }

    /**
     * Forwards the failure unchanged; each listener receives the same exception instance.
     */
    @Override
    public synchronized void onOperation9Failed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation9Failed(accountId, folderId, exception, rIdx);
        }
    }

    /**
     * Carries no account or folder id, so listeners get only the exception, rIdx and the four
     * arrays, each non-null by the time the loop starts.
     */
    @Override
    public synchronized void onOperation31Failed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation31Failed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Takes only the four arrays; with all four null, listeners still get a call, with four empty
     * arrays.
     */
    @Override
    public synchronized void onOperation32Completed(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation32Completed(uids, xuids, richFlags, flags);
        }
    }

    /**
     * Takes no arguments, yet still walks the full listener set while holding the lock.
     */
    @Override
    public synchronized void onOperation14Completed() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation14Completed();
        }
    }

    /**
     * count is forwarded beside the exception without being compared to any array length. Count 5
     * with a null uids array reaches listeners as 5 and an empty uids.
     */
    @Override
    public synchronized void onOperation1Failed(long accountId, int count, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation1Failed(accountId, count, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * completed and total are passed through as received, with no ratio computed here.
     */
    @Override
    public synchronized void onOperation7Progress(long accountId, long folderId, long messageId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation7Progress(accountId, folderId, messageId, completed, total);
        }
    }

    @Override
    public synchronized void onOperation11Progress(long accountId, long folderId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation11Progress(accountId, folderId, completed, total);
        }
    }

    /**
     * Same null-to-empty handling as the other failure callbacks that carry arrays, then one call
     * per listener.
     */
    @Override
    public synchronized void onOperation25Failed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation25Failed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void onOperation17Started(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation17Started(accountId);
        }
    }

    /**
     * Takes no arguments and forwards the call to every listener.
     */
    @Override
    public synchronized void onOperation30Started() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation30Started();
        }
    }

    /**
     * Like onOperation1Progress but without listFlag. The same null-to-empty substitution runs
     * before the loop.
     */
    @Override
    public synchronized void onOperation2Progress(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex,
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
            listener.onOperation2Progress(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * Forwards three ids, the exception and rIdx in signature order.
     */
    @Override
    public synchronized void onOperation7Failed(long accountId, long folderId, long messageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation7Failed(accountId, folderId, messageId, exception, rIdx);
        }
    }

    /**
     * Forwards the account and folder ids with the exception and rIdx. Despite its naming style,
     * it is broadcast the same way as the numbered callbacks.
     */
    @Override
    public synchronized void messageLoadFailed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.messageLoadFailed(accountId, folderId, exception, rIdx);
        }
    }

    /**
     * Not synchronized, while onOperation34Started and onOperation34Completed are. A failure
     * broadcast can therefore run alongside one of them on another thread.
     */
    @Override
    public void onOperation34Failed(long accountId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation34Failed(accountId, exception, rIdx);
        }
    }

    /**
     * The arrays are normalized after the exception parameter, but every argument is still
     * forwarded in signature order.
     */
    @Override
    public synchronized void onOperation26Failed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation26Failed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Carries both messageId and newMessageId and forwards them in that order; the broadcaster
     * does not relate the two.
     */
    @Override
    public synchronized void onOperation6Progress(long accountId, long folderId, long messageId, long newMessageId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation6Progress(accountId, folderId, messageId, newMessageId, completed, total);
        }
    }

    /**
     * Forwards both message ids with no progress values.
     */
    @Override
    public synchronized void onOperation6Completed(long accountId, long folderId, long messageId, long newMessageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation6Completed(accountId, folderId, messageId, newMessageId);
        }
    }

    /**
     * Normalizes the four arrays, then forwards them with the account id.
     */
    @Override
    public synchronized void onOperation26Completed(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation26Completed(accountId, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Same array handling as onOperation26Completed, with the account id forwarded first.
     */
    @Override
    public synchronized void onOperation2Completed(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation2Completed(accountId, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Takes no ids, only the arrays, which are never null by the time a listener sees them.
     */
    @Override
    public synchronized void onOperation30Completed(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation30Completed(uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void onOperation6Started(long accountId, long folderId, long messageId, long newMessageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation6Started(accountId, folderId, messageId, newMessageId);
        }
    }

    /**
     * The Stats object is passed on as is: null stays null, and every listener receives the same
     * instance, so changes one listener makes to it are seen by the next.
     */
    @Override
    public synchronized void onOperation7Updated(long accountId, long folderId, long messageId, Stats stats) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation7Updated(accountId, folderId, messageId, stats);
        }
    }

    /**
     * The arrays are normalized, while the ten ints and the complete flag, including count and
     * total, pass through unchanged.
     */
    @Override
    public synchronized void onOperation30Progress(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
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
            listener.onOperation30Progress(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void onOperation15Started(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation15Started(accountId, folderId, messageId);
        }
    }

    /**
     * Takes no arguments and forwards the call to every listener under the lock.
     */
    @Override
    public synchronized void onOperation14Started() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation14Started();
        }
    }

    /**
     * Forwards both message ids, the exception and rIdx.
     */
    @Override
    public synchronized void onOperation6Failed(long accountId, long folderId, long messageId, long newMessageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation6Failed(accountId, folderId, messageId, newMessageId, exception, rIdx);
        }
    }

    @Override
    public synchronized void onOperation35Failed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation35Failed(accountId, folderId, exception, rIdx);
        }
    }

    /**
     * Same shape as onOperation31Failed: no ids, and the four arrays are non-null before the loop.
     */
    @Override
    public synchronized void onOperation30Failed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation30Failed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * If every array is null, each listener still gets a call, with four empty arrays.
     */
    @Override
    public synchronized void onOperation23Completed(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation23Completed(uids, xuids, richFlags, flags);
        }
    }

    /**
     * size is a long and is forwarded without narrowing, so values above the int range reach
     * listeners intact.
     */
    @Override
    public synchronized void onOperation20Progress(long accountId, long folderId, long messageId, int flag, int position, int index, int count, long size, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation20Progress(accountId, folderId, messageId, flag, position, index, count, size, total);
        }
    }

    @Override
    public synchronized void onOperation11Completed(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation11Completed(accountId, folderId);
        }
    }

    /**
     * Takes no arguments.
     */
    @Override
    public synchronized void onOperation31Started() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation31Started();
        }
    }

    /**
     * The exception is forwarded as given, while null arrays are replaced before any listener is
     * called.
     */
    @Override
    public synchronized void onOperation2Failed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation2Failed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Forwards the progress integer after the three ids, without checking its range.
     */
    @Override
    public synchronized void onOperation7Accepted(long accountId, long folderId, long messageId, int progress) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation7Accepted(accountId, folderId, messageId, progress);
        }
    }

    /**
     * The four ints are forwarded in signature order: total, unreadCount, position, index.
     */
    @Override
    public synchronized void onOperation12Progress(long accountId, long folderId, int total, int unreadCount, int position, int index) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation12Progress(accountId, folderId, total, unreadCount, position, index);
        }
    }

    @Override
    public synchronized void onOperation29Completed(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation29Completed(uids, xuids, richFlags, flags);
        }
    }

    /**
     * Here position and messageId come before count and total, an order unlike
     * onOperation1Progress. The outgoing call keeps this method's own order exactly.
     */
    @Override
    public synchronized void onOperation26Progress(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex, int count, int total,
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
            listener.onOperation26Progress(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex, count, total,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * Stats is forwarded untouched, null included, and the same instance goes to every listener.
     */
    @Override
    public synchronized void onOperation7Completed(long accountId, long folderId, long messageId, Stats stats) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation7Completed(accountId, folderId, messageId, stats);
        }
    }

    /**
     * Forwards completed and total unchanged; a total of 0 is passed on as is.
     */
    @Override
    public synchronized void onOperation9Progress(long accountId, long folderId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation9Progress(accountId, folderId, completed, total);
        }
    }

    @Override
    public synchronized void onOperation13Started(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation13Started(accountId);
        }
    }

    @Override
    public synchronized void onOperation8Progress(long accountId, long folderId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation8Progress(accountId, folderId, completed, total);
        }
    }

    /**
     * Forwards the three ids.
     */
    @Override
    public synchronized void onOperation5Completed(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation5Completed(accountId, folderId, messageId);
        }
    }

    /**
     * Same layout as onOperation31Progress: flag follows listFlag, and only the arrays are
     * normalized.
     */
    @Override
    public synchronized void onOperation32Progress(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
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
            listener.onOperation32Progress(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void onOperation10Started(long accountId, long folderId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation10Started(accountId, folderId);
        }
    }

    /**
     * Carries no folder id; forwards the account id, exception and rIdx.
     */
    @Override
    public synchronized void onOperation13Failed(long accountId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation13Failed(accountId, exception, rIdx);
        }
    }

    /**
     * No account id is passed here; only the exception, rIdx and the normalized arrays reach
     * listeners.
     */
    @Override
    public synchronized void onOperation23Failed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation23Failed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void onOperation18Failed(long accountId, long folderId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation18Failed(accountId, folderId, exception, rIdx);
        }
    }

    @Override
    public synchronized void onOperation32Started() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation32Started();
        }
    }

    /**
     * Takes no arguments.
     */
    @Override
    public synchronized void onOperation23Started() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation23Started();
        }
    }

    @Override
    public synchronized void onOperation15Progress(long accountId, long folderId, long messageId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation15Progress(accountId, folderId, messageId, completed, total);
        }
    }

    /**
     * Shares the parameter order of onOperation26Progress, with position and messageId before
     * count and total, and forwards it unchanged.
     */
    @Override
    public synchronized void onOperation27Progress(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex, int count, int total,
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
            listener.onOperation27Progress(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex, count, total,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    @Override
    public synchronized void onOperation5Started(long accountId, long folderId, long messageId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation5Started(accountId, folderId, messageId);
        }
    }

    /**
     * Eight scalars and no arrays, so nothing is normalized before the loop.
     */
    @Override
    public synchronized void onOperation22Progress(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation22Progress(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex);
        }
    }

    @Override
    public synchronized void onOperation20Failed(long accountId, long folderId, long messageId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation20Failed(accountId, folderId, messageId, exception, rIdx);
        }
    }

    /**
     * Forwards only the exception and rIdx.
     */
    @Override
    public synchronized void onOperation14Failed(Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation14Failed(exception, rIdx);
        }
    }

    /**
     * Takes the same four-int layout as onOperation12Progress and forwards it in that order.
     */
    @Override
    public synchronized void onOperation10Progress(long accountId, long folderId, int total, int unreadCount, int position, int index) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation10Progress(accountId, folderId, total, unreadCount, position, index);
        }
    }

    /**
     * Normalizes the arrays; all other values, including the complete flag, reach each listener as
     * received.
     */
    @Override
    public synchronized void onOperation29Progress(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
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
            listener.onOperation29Progress(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * The counts, including newCount and flaggedCount, are passed on as given; none is derived
     * here.
     */
    @Override
    public synchronized void onOperation13Progress(long accountId, int total, int unreadCount, int newCount, int flaggedCount, int position, int index) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation13Progress(accountId, total, unreadCount, newCount, flaggedCount, position, index);
        }
    }

    /**
     * Each listener gets the four arrays after null arrays are replaced with empty ones.
     */
    @Override
    public synchronized void onOperation31Completed(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation31Completed(uids, xuids, richFlags, flags);
        }
    }

    @Override
    public synchronized void onOperation29Started() {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation29Started();
        }
    }

    /**
     * Same array handling as the other account-less failure callbacks.
     */
    @Override
    public synchronized void onOperation32Failed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation32Failed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Carries no arrays, so only the exception and rIdx are forwarded.
     */
    @Override
    public synchronized void onOperation28Failed(Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation28Failed(exception, rIdx);
        }
    }

    /**
     * Not synchronized, unlike onOperation3Started, so the two can run at the same time on
     * different threads. Iteration over the concurrent key set does not fail when listeners change
     * meanwhile.
     */
    @Override
    public void onOperation3Completed(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation3Completed(accountId);
        }
    }

    /**
     * completed and total are forwarded for the account, with no check that one bounds the other.
     */
    @Override
    public synchronized void onOperation17Counted(long accountId, int completed, int total) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation17Counted(accountId, completed, total);
        }
    }

    /**
     * The SyncOptions instance goes unchanged to every listener; null is not replaced, and changes
     * one listener makes are visible to the next.
     */
    @Override
    public synchronized void onRoamingChecked(SyncOptions syncoptions) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onRoamingChecked(syncoptions);
        }
    }

    /**
     * destFolderId sits between folderId and the arrays and keeps that place in the outgoing call.
     * The arrays are normalized first.
     */
    @Override
    public synchronized void onOperation21Completed(long accountId, long folderId, long destFolderId, long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation21Completed(accountId, folderId, destFolderId, uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * Forwards both folder ids, the exception and rIdx, then the arrays once any null ones have
     * been replaced.
     */
    @Override
    public synchronized void onOperation21Failed(long accountId, long folderId, long destFolderId, Exception exception, int rIdx,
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
            listener.onOperation21Failed(accountId, folderId, destFolderId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Eight scalars are forwarded verbatim, with no arrays to normalize.
     */
    @Override
    public synchronized void onOperation4Progress(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation4Progress(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex);
        }
    }

    /**
     * With uids {3} and flags null, listeners receive uids {3}, flags of length 0 and the other
     * arrays as given, or empty if they were null.
     */
    @Override
    public synchronized void onOperation4Completed(long accountId, long folderId, long[] uids, long[] xuids, int[] richFlags, long[] flags, boolean complete) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation4Completed(accountId, folderId, uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * Normalizes the arrays, then forwards the exception, rIdx and arrays after the two ids.
     */
    @Override
    public synchronized void onOperation4Failed(long accountId, long folderId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation4Failed(accountId, folderId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * The parameter order matches onOperation26Progress, and the arrays are normalized before any
     * listener is called.
     */
    @Override
    public synchronized void onOperation17Progress(long accountId, long folderId, int position, long messageId, int flag, int firstUnreadIndex, int listFlag, int nextUnreadIndex, int count, int total,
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
            listener.onOperation17Progress(accountId, folderId, position, messageId, flag, firstUnreadIndex, listFlag, nextUnreadIndex, count, total,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * The account id is forwarded with the normalized arrays.
     */
    @Override
    public synchronized void onOperation17Completed(long accountId, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation17Completed(accountId, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Same handling as the other failure callbacks that carry the account id and arrays.
     */
    @Override
    public synchronized void onOperation17Failed(long accountId, Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation17Failed(accountId, exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Same layout as onOperation30Progress, with only the arrays changed from null to empty.
     */
    @Override
    public synchronized void onOperation23Progress(long accountId, long folderId, int count, int total, int unreadCount, int position, int firstUnreadIndex, int nextUnreadIndex, int listFlag, int flag,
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
            listener.onOperation23Progress(accountId, folderId, count, total, unreadCount, position, firstUnreadIndex, nextUnreadIndex, listFlag, flag,
                    uids, xuids, richFlags, flags, complete);
        }
    }

    /**
     * Takes no account id; the four normalized arrays are the whole payload.
     */
    @Override
    public synchronized void onOperation25Completed(long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation25Completed(uids, xuids, richFlags, flags);
        }
    }

    /**
     * Forwards the exception and rIdx with the normalized arrays.
     */
    @Override
    public synchronized void onOperation29Failed(Exception exception, int rIdx, long[] uids, long[] xuids, int[] richFlags, long[] flags) {
        if (uids == null)
            uids = new long[0];
        if (xuids == null)
            xuids = new long[0];
        if (richFlags == null)
            richFlags = new int[0];
        if (flags == null)
            flags = new long[0];
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation29Failed(exception, rIdx, uids, xuids, richFlags, flags);
        }
    }

    /**
     * Not synchronized. A broadcast here may run alongside a synchronized one on another thread,
     * while listener changes from other threads affect only which listeners this pass reaches.
     */
    @Override
    public void onOperation2Started(long accountId) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation2Started(accountId);
        }
    }

    /**
     * Also not synchronized. If a listener throws, the loop stops and later listeners are not told
     * of the failure.
     */
    @Override
    public void onOperation3Failed(long accountId, Exception exception, int rIdx) {
        for (MessagingListener listener : (Set<MessagingListener>) listenerSet) {
            listener.onOperation3Failed(accountId, exception, rIdx);
        }
    }
}
