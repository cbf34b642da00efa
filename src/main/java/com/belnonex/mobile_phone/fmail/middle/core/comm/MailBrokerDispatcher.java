/*
 * Fans each MessagingListener event out to every CommCallback in the broker's callbacks
 * collection. For each callback it builds a fresh FetchResult from the event's arguments and calls
 * mailBrokerCallback with an operation number, a status code and that result. The status code
 * follows the event kind: 0 for Started, 3 for Progress, 5 for Completed and -1 for Failed, plus 1
 * for onOperation17Counted and 2 for onOperation7Accepted. Completed and Failed events that carry
 * uid, size, flag and date arrays first get a count from MailBroker.countValidMessages, outside
 * the lock, and store it in both errorCode and sortOrder, while most Progress events clamp each
 * counter pair so its first value stays below its second. Every handler, including
 * onRoamingChecked, which calls checkRoamingCallback instead of building a FetchResult, holds the
 * monitor of broker.callbacks for its whole loop.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;
import java.util.Iterator;

/**
 * Overrides the MessagingListener event methods and keeps no state of its own beyond the broker
 * reference. All mutable data it touches is either the broker's callbacks collection or a
 * FetchResult it has just created, so two events dispatched one after the other share nothing but
 * the callbacks and the arrays handed in by the caller.
 */
class MailBrokerDispatcher extends MessagingListener {

    /**
     * Supplies the callbacks collection, which is both the set of listeners and the lock for every
     * dispatch, and is passed to each FetchResult constructor. Being final, it is the same object
     * for the whole life of the dispatcher, so every handler locks and iterates the same
     * collection.
     */
    final MailBroker broker;

    /**
     * Stores the broker. Handlers read broker.callbacks afresh on each event, so a callback
     * registered with the broker after this dispatcher is built is still notified by later events.
     */
    MailBrokerDispatcher(MailBroker broker, SyncMailboxErrorThread flagUpdateThread) {
        this.broker = broker;
    }

    /**
     * Reports that operation 1 has finished, with status 5. Along with lastUid and lastIndex it
     * forwards the four parallel arrays and the count derived from them. It is the only Completed
     * handler that also sets lastIndex.
     */
    @Override
    public void onOperation1Completed(long lastUid, long[] uids, long[] sizes, int[] flagList, long[] dates, int lastIndex) {
        // The count is computed once per event, before the lock is taken, so
        // MailBroker.countValidMessages runs without holding the monitor of broker.callbacks.
        // Every callback then receives the same value. If this call throws, no callback is
        // notified, because the loop has not begun.
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        // Holding this monitor for the whole loop makes any other code that synchronizes on the
        // same collection wait until the last callback returns. Because Java monitors are
        // reentrant, a callback that synchronizes on it from this same thread is not blocked.
        synchronized (this.broker.callbacks) {
            // The raw Iterator yields Object, so each element is cast to CommCallback. An element
            // of any other type throws ClassCastException, which leaves the loop and skips the
            // remaining callbacks.
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                // One new FetchResult per callback means a callback that changes the result's
                // scalar fields cannot change what the next callback receives. The arrays set
                // below, however, are the caller's own array objects and are shared by all of
                // them.
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                // Array fields take a reference, not a copy, so writes into uids, sizes, flagList
                // or dates by one callback are visible to every later callback and to the caller.
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                // errorCode and sortOrder both take the count. If countValidMessages returns 4,
                // both fields are 4, so here errorCode equals sortOrder rather than being kept one
                // below it as in the Progress handlers.
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                fetchResult.lastIndex = lastIndex;
                // Operation 1, status 5. An exception thrown by this call leaves the loop, the
                // monitor is released as the synchronized block exits, and callbacks later in the
                // iteration are not called for this event.
                commCallback.mailBrokerCallback(1, 5, fetchResult);
            }
        }
    }

    /**
     * Reports progress of operation 1 with status 3. It carries both uids, lastIndex, the arrays,
     * the complete flag and three counter pairs. Nothing is counted here: errorCode and sortOrder
     * come straight from the caller, and each pair is clamped only after both of its values are
     * stored.
     */
    @Override
    public void onOperation1Progress(long lastUid, long firstUid, int lastIndex, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastIndex = lastIndex;
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                // Keeps deletedCount below retryLimit by lowering it to retryLimit - 1. For
                // example, deletedCount 12 with retryLimit 10 becomes 9. deletedCount 10 with
                // retryLimit 10 also becomes 9, because the test is <=. With retryLimit 0 and
                // deletedCount 0 the stored value becomes -1. Values already below the limit pass
                // unchanged, and no lower bound is applied.
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                // Same rule for errorCode against sortOrder. errorCode 7 with sortOrder 5 stores
                // errorCode 4, while errorCode 3 with sortOrder 5 stays 3. sortOrder itself is
                // never changed.
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                // rangeStart is pulled down to rangeEnd - 1 when it is not already below rangeEnd.
                // For example, rangeStart 20 with rangeEnd 20 gives 19, and rangeStart 25 with
                // rangeEnd 20 gives 19 too. rangeEnd is left as given.
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                // Status 3 is sent after all three clamps, so every callback receives already
                // adjusted values rather than the raw arguments.
                commCallback.mailBrokerCallback(1, 3, fetchResult);
            }
        }
    }

    /**
     * Reports a failure of operation 1 with status -1. The exception and errorType go to setError,
     * and the arrays the event supplies are forwarded with their count, so a callback receives the
     * error and the data together in one result.
     */
    @Override
    public void onOperation1Failed(long lastUid, int lastIndex, Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        // As in the Completed handler, the count is taken once, outside the lock. A failure inside
        // countValidMessages would prevent the failure itself from reaching any callback.
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.lastIndex = lastIndex;
                // setError is called before errorCode and sortOrder are assigned. Whatever
                // setError stores, callbacks therefore see the count in those two fields.
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                // Operation 1, status -1, the failure code shared by every Failed handler here.
                commCallback.mailBrokerCallback(1, -1, fetchResult);
            }
        }
    }

    /**
     * Status 0 for operation 1 carries only lastUid and lastIndex. Every other field is whatever
     * the FetchResult constructor leaves.
     */
    @Override
    public void onOperation1Started(long lastUid, int lastIndex) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.lastIndex = lastIndex;
                commCallback.mailBrokerCallback(1, 0, fetchResult);
            }
        }
    }

    /**
     * Status 5 for operation 2. It has the same shape as the operation-1 Completed event but
     * carries no lastIndex. The count from the arrays again fills both errorCode and sortOrder.
     */
    @Override
    public void onOperation2Completed(long lastUid, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        // Computed before locking, one call per event regardless of how many callbacks are
        // registered. With no callbacks registered, the count is still computed and then
        // discarded.
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(2, 5, fetchResult);
            }
        }
    }

    /**
     * Status 3 for operation 2. It mirrors the operation-1 Progress handler without firstUid and
     * lastIndex: the arrays and complete flag are copied as given, and the three counter pairs are
     * clamped the same way.
     */
    @Override
    public void onOperation2Progress(long lastUid, long folderId, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                // deletedCount 3 with retryLimit 3 becomes 2. deletedCount 1 with retryLimit 3 is
                // kept.
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                // The comparison reads the field just written, so the check sees the caller's
                // errorCode. For example, errorCode 9 with sortOrder 9 stores 8.
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                // For example, rangeStart 100 with rangeEnd 40 stores rangeStart 39, so a callback
                // can take rangeEnd - rangeStart as positive here.
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                commCallback.mailBrokerCallback(2, 3, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 2, status -1. It carries lastUid, the error through setError, the
     * arrays and their count. There is no lastIndex, unlike the operation-1 Failed handler.
     */
    @Override
    public void onOperation2Failed(long lastUid, Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        // The same counting call as the matching Completed handler, so a callback receives a count
        // derived the same way on success and on failure.
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                // errorCode and sortOrder were set after setError, so both hold the count when
                // this callback runs.
                commCallback.mailBrokerCallback(2, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 2 with status 0. Only lastUid is set.
     */
    @Override
    public void onOperation2Started(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(2, 0, fetchResult);
            }
        }
    }

    /**
     * Operation 3 events carry nothing but lastUid and, on failure, the error. Completed therefore
     * sends status 5 with no arrays, counts or ranges.
     */
    @Override
    public void onOperation3Completed(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(3, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 3 with status -1. lastUid is set first, then setError records the
     * exception and errorType. No arrays are involved, so no count is computed and no work is done
     * outside the lock.
     */
    @Override
    public void onOperation3Failed(long lastUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(3, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 3 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation3Started(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(3, 0, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 4 with status 5. It forwards both uids, the arrays, the complete
     * flag and the count. complete is set last, after the count, but nothing here reads it back,
     * so the order has no effect within this method.
     */
    @Override
    public void onOperation4Completed(long lastUid, long firstUid, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        // The count is one per event. For example, with three callbacks registered it is still
        // computed once, and all three results hold the same errorCode and sortOrder.
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(4, 5, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 4 with status 3. Only lastUid, firstUid and two clamped pairs reach
     * the callbacks: errorCode against sortOrder, and rangeStart against rangeEnd. deletedCount
     * and retryLimit are not set by this handler.
     */
    @Override
    public void onOperation4Progress(long lastUid, long firstUid, int position, long messageId, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                // For example, errorCode 0 with sortOrder 0 stores -1, since the <= test is also
                // met by equal values.
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                // For example, rangeStart 8 with rangeEnd 5 becomes 4.
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                commCallback.mailBrokerCallback(4, 3, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 4 with status -1. It keeps both uids, the error, the arrays and their
     * count, matching the fields of its Completed counterpart except for complete.
     */
    @Override
    public void onOperation4Failed(long lastUid, long firstUid, Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(4, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 4 with status 0, carrying lastUid and firstUid.
     */
    @Override
    public void onOperation4Started(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(4, 0, fetchResult);
            }
        }
    }

    /**
     * Operation 5 events carry lastUid, firstUid and lastDate. Completed copies all three and
     * sends status 5. No arrays are involved, so nothing is counted.
     */
    @Override
    public void onOperation5Completed(long lastUid, long firstUid, long lastDate) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                commCallback.mailBrokerCallback(5, 5, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 5 with status 3. It copies lastUid and the range pair, lowering
     * rangeStart to rangeEnd - 1 when it is not below rangeEnd. For example, 12 and 10 give
     * rangeStart 9.
     */
    @Override
    public void onOperation5Progress(long lastUid, long firstUid, long lastDate, int rangeStart, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                commCallback.mailBrokerCallback(5, 3, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 5 with status -1. The three identifiers are set before setError records
     * the exception and errorType.
     */
    @Override
    public void onOperation5Failed(long lastUid, long firstUid, long lastDate, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(5, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 5 with status 0, carrying the same three identifiers as its Completed
     * event.
     */
    @Override
    public void onOperation5Started(long lastUid, long firstUid, long lastDate) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                commCallback.mailBrokerCallback(5, 0, fetchResult);
            }
        }
    }

    /**
     * Operation 6 adds lastFetchTime to the three identifiers used by operation 5. Completed
     * copies all four and sends status 5.
     */
    @Override
    public void onOperation6Completed(long lastUid, long firstUid, long lastDate, long lastFetchTime) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.lastFetchTime = lastFetchTime;
                commCallback.mailBrokerCallback(6, 5, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 6 with status 3. It forwards all four identifiers and a range pair
     * whose start is clamped below its end. For example, rangeStart 0 with rangeEnd 0 stores -1.
     */
    @Override
    public void onOperation6Progress(long lastUid, long firstUid, long lastDate, long lastFetchTime, int rangeStart, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.lastFetchTime = lastFetchTime;
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                commCallback.mailBrokerCallback(6, 3, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 6 with status -1. The four identifiers come first, then setError with
     * the exception and errorType.
     */
    @Override
    public void onOperation6Failed(long lastUid, long firstUid, long lastDate, long lastFetchTime, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.lastFetchTime = lastFetchTime;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(6, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 6 with status 0 and all four identifiers.
     */
    @Override
    public void onOperation6Started(long lastUid, long firstUid, long lastDate, long lastFetchTime) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.lastFetchTime = lastFetchTime;
                commCallback.mailBrokerCallback(6, 0, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 7 with status 5. Besides the three identifiers, each result receives
     * the Stats object through applyFlags.
     */
    @Override
    public void onOperation7Completed(long lastUid, long firstUid, long lastDate, Stats stats) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                // applyFlags runs once per callback on that callback's own FetchResult, so with
                // two callbacks it is called twice with the same Stats instance.
                fetchResult.applyFlags(stats);
                commCallback.mailBrokerCallback(7, 5, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 7 with status 3. Unlike the other Progress handlers, rangeStart and
     * rangeEnd are copied without a clamp, so callbacks for this operation can receive rangeStart
     * equal to or above rangeEnd.
     */
    @Override
    public void onOperation7Progress(long lastUid, long firstUid, long lastDate, int rangeStart, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                commCallback.mailBrokerCallback(7, 3, fetchResult);
            }
        }
    }

    /**
     * Status 2 for operation 7 carries the three identifiers and a single range bound. No
     * rangeStart argument is taken, because the start comes from the setRange call below.
     */
    @Override
    public void onOperation7Accepted(long lastUid, long firstUid, long lastDate, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                // setRange(0, rangeEnd) fixes the start at 0 and uses the argument as the end. Status 2
                // is sent only by this event.
                fetchResult.setRange(0, rangeEnd);
                commCallback.mailBrokerCallback(7, 2, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 7 with status -1. It carries the three identifiers and the error. Stats
     * is not involved on this path.
     */
    @Override
    public void onOperation7Failed(long lastUid, long firstUid, long lastDate, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(7, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 7 with status 0 and the three identifiers.
     */
    @Override
    public void onOperation7Started(long lastUid, long firstUid, long lastDate) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                commCallback.mailBrokerCallback(7, 0, fetchResult);
            }
        }
    }

    /**
     * Operation 8 events carry lastUid and firstUid. Completed sends status 5 with just these two
     * fields.
     */
    @Override
    public void onOperation8Completed(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(8, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 8 with status -1. Both uids are set, then setError records the
     * exception and errorType.
     */
    @Override
    public void onOperation8Failed(long lastUid, long firstUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(8, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 8 with status 0. Both uids are set.
     */
    @Override
    public void onOperation8Started(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(8, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 8 with status 3. Besides the uids, it carries only the errorCode and
     * sortOrder pair, with no range and no arrays.
     */
    @Override
    public void onOperation8Progress(long lastUid, long firstUid, int errorCode, int sortOrder) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                // For example, errorCode 6 with sortOrder 4 stores 3. errorCode 2 with sortOrder 4
                // is unchanged.
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                commCallback.mailBrokerCallback(8, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 9 with status 5 and the two uids. It has the same shape as operation
     * 8.
     */
    @Override
    public void onOperation9Completed(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(9, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 9 with status -1. It sets the two uids and the error.
     */
    @Override
    public void onOperation9Failed(long lastUid, long firstUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(9, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 9 with status 0 and the two uids.
     */
    @Override
    public void onOperation9Started(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(9, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 9 with status 3. Like operation 8, it carries one clamped errorCode
     * and sortOrder pair. For example, errorCode 5 with sortOrder 5 stores 4.
     */
    @Override
    public void onOperation9Progress(long lastUid, long firstUid, int errorCode, int sortOrder) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                commCallback.mailBrokerCallback(9, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 10 with status 5, carrying lastUid and firstUid.
     */
    @Override
    public void onOperation10Completed(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(10, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 10 with status -1. It sets the two uids, then the error.
     */
    @Override
    public void onOperation10Failed(long lastUid, long firstUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(10, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 10 with status 0 and the two uids.
     */
    @Override
    public void onOperation10Started(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(10, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 10 with status 3. It carries two clamped pairs, errorCode against
     * sortOrder and rangeStart against rangeEnd. Each pair is checked independently, so adjusting
     * one never affects the other.
     */
    @Override
    public void onOperation10Progress(long lastUid, long firstUid, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                // For example, rangeStart 30 with rangeEnd 30 stores 29, whatever happened to
                // errorCode above.
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                commCallback.mailBrokerCallback(10, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 11 with status 5, carrying lastUid and firstUid.
     */
    @Override
    public void onOperation11Completed(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(11, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 11 with status -1. It sets the two uids and the error.
     */
    @Override
    public void onOperation11Failed(long lastUid, long firstUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(11, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 11 with status 0 and the two uids.
     */
    @Override
    public void onOperation11Started(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(11, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 11 with status 3. It carries one errorCode and sortOrder pair, clamped
     * so errorCode ends below sortOrder. For example, 10 with 7 gives 6.
     */
    @Override
    public void onOperation11Progress(long lastUid, long firstUid, int errorCode, int sortOrder) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                commCallback.mailBrokerCallback(11, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 12 with status 5, carrying lastUid and firstUid.
     */
    @Override
    public void onOperation12Completed(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(12, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 12 with status -1. It sets the two uids, then setError.
     */
    @Override
    public void onOperation12Failed(long lastUid, long firstUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(12, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 12 with status 0 and the two uids.
     */
    @Override
    public void onOperation12Started(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(12, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 12 with status 3. It has the same two clamped pairs as operation 10.
     * For example, errorCode 4 with sortOrder 2 gives 1, and rangeStart 9 with rangeEnd 9 gives 8.
     */
    @Override
    public void onOperation12Progress(long lastUid, long firstUid, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                commCallback.mailBrokerCallback(12, 3, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 13 with status -1. Operation 13 events carry a single uid, so only
     * lastUid and the error are set.
     */
    @Override
    public void onOperation13Failed(long lastUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(13, -1, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 13 with status 5 and only lastUid.
     */
    @Override
    public void onOperation13Completed(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(13, 5, fetchResult);
            }
        }
    }

    /**
     * Start of operation 13 with status 0 and only lastUid.
     */
    @Override
    public void onOperation13Started(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(13, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 13 with status 3. It carries all three clamped pairs but no firstUid,
     * arrays or complete flag. The pairs are clamped in a fixed order: deletedCount, then
     * errorCode, then rangeStart.
     */
    @Override
    public void onOperation13Progress(long lastUid, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                if (retryLimit <= fetchResult.deletedCount) {
                    // For example, deletedCount 7 with retryLimit 5 becomes 4. retryLimit is never
                    // altered.
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                commCallback.mailBrokerCallback(13, 3, fetchResult);
            }
        }
    }

    /**
     * Operation 14 events carry no identifiers. Each callback still gets its own freshly
     * constructed FetchResult, holding only what the constructor sets from the broker.
     */
    @Override
    public void onOperation14Completed() {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                ((CommCallback) it.next()).mailBrokerCallback(14, 5, new FetchResult(this.broker));
            }
        }
    }

    /**
     * Failure of operation 14 with status -1. The only data passed is the exception and errorType,
     * recorded through setError.
     */
    @Override
    public void onOperation14Failed(Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(14, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 14 with status 0. As with its Completed event, the result is built inline
     * and passed without further setup.
     */
    @Override
    public void onOperation14Started() {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                ((CommCallback) it.next()).mailBrokerCallback(14, 0, new FetchResult(this.broker));
            }
        }
    }

    /**
     * Completion of operation 15 with status 5, carrying lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation15Completed(long lastUid, long firstUid, long lastDate) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                commCallback.mailBrokerCallback(15, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 15 with status -1. The three identifiers are set first, then the error.
     */
    @Override
    public void onOperation15Failed(long lastUid, long firstUid, long lastDate, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(15, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 15 with status 0 and the three identifiers.
     */
    @Override
    public void onOperation15Started(long lastUid, long firstUid, long lastDate) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                commCallback.mailBrokerCallback(15, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 15 with status 3. It carries the three identifiers and one clamped
     * errorCode and sortOrder pair, but no range.
     */
    @Override
    public void onOperation15Progress(long lastUid, long firstUid, long lastDate, int errorCode, int sortOrder) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                // For example, errorCode 15 with sortOrder 10 stores 9.
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                commCallback.mailBrokerCallback(15, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 17 with status 5. It has the same fields as the operation-2
     * Completed event: lastUid, the arrays and their count in both errorCode and sortOrder.
     */
    @Override
    public void onOperation17Completed(long lastUid, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(17, 5, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 17 with status 3. The three pairs are clamped before the arrays and
     * complete flag are copied, the reverse of the operation-1 handler's order. No field depends
     * on another here, so callbacks receive the same values either way.
     */
    @Override
    public void onOperation17Progress(long lastUid, long firstUid, int position, long messageId, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                // For example, deletedCount 20 with retryLimit 20 stores 19.
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                // For example, rangeStart 2 with rangeEnd 1 stores 0.
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(17, 3, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 17 with status -1. It carries lastUid, the error, the arrays and the
     * count computed from them.
     */
    @Override
    public void onOperation17Failed(long lastUid, Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(17, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 17 with status 0 and only lastUid.
     */
    @Override
    public void onOperation17Started(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(17, 0, fetchResult);
            }
        }
    }

    /**
     * The only event sent with status 1. It carries lastUid and one deletedCount and retryLimit
     * pair, clamped so deletedCount ends below retryLimit. For example, deletedCount 5 with
     * retryLimit 5 is reported as 4.
     */
    @Override
    public void onOperation17Counted(long lastUid, int deletedCount, int retryLimit) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                commCallback.mailBrokerCallback(17, 1, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 18 with status 5 and the two uids.
     */
    @Override
    public void onOperation18Completed(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(18, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 18 with status -1. It sets the two uids and the error.
     */
    @Override
    public void onOperation18Failed(long lastUid, long firstUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(18, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 18 with status 0 and the two uids.
     */
    @Override
    public void onOperation18Started(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(18, 0, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 20 with status 5, carrying lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation20Completed(long lastUid, long firstUid, long lastDate) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                commCallback.mailBrokerCallback(20, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 20 with status -1. The three identifiers are set, then setError.
     */
    @Override
    public void onOperation20Failed(long lastUid, long firstUid, long lastDate, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(20, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 20 with status 0 and the three identifiers.
     */
    @Override
    public void onOperation20Started(long lastUid, long firstUid, long lastDate) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                commCallback.mailBrokerCallback(20, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 20 with status 3. It copies lastUid and two clamped pairs, then passes
     * bodySize and action to initCache on each result before dispatch.
     */
    @Override
    public void onOperation20Progress(long lastUid, long firstUid, long lastDate, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long bodySize, int action) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                // Called after the clamps and once per callback, with the same bodySize and action
                // for every FetchResult in this event.
                fetchResult.initCache(bodySize, action);
                commCallback.mailBrokerCallback(20, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 21 with status 5. Alongside the three identifiers it carries the
     * arrays, their count and the complete flag.
     */
    @Override
    public void onOperation21Completed(long lastUid, long firstUid, long lastDate, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(21, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 21 with status -1. It carries the three identifiers, the error, the
     * arrays and their count. errorCode is assigned after setError, so the count is what callbacks
     * read.
     */
    @Override
    public void onOperation21Failed(long lastUid, long firstUid, long lastDate, Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(21, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 21 with status 0 and the three identifiers.
     */
    @Override
    public void onOperation21Started(long lastUid, long firstUid, long lastDate) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                commCallback.mailBrokerCallback(21, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 21 with status 3. It carries lastUid, firstUid, lastDate and two
     * clamped pairs. For example, errorCode 3 with sortOrder 3 stores 2.
     */
    @Override
    public void onOperation21Progress(long lastUid, long firstUid, int position, long lastDate, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.lastDate = lastDate;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                commCallback.mailBrokerCallback(21, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 22 with status 5. It carries both uids, the arrays, their count and
     * the complete flag, the same shape as operation 4.
     */
    @Override
    public void onOperation22Completed(long lastUid, long firstUid, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(22, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 22 with status -1. It carries both uids, the error, the arrays and
     * their count.
     */
    @Override
    public void onOperation22Failed(long lastUid, long firstUid, Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(22, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 22 with status 0 and the two uids.
     */
    @Override
    public void onOperation22Started(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(22, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 22 with status 3. It carries both uids and two clamped pairs, with no
     * counters for deletion and no arrays.
     */
    @Override
    public void onOperation22Progress(long lastUid, long firstUid, int position, long messageId, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                commCallback.mailBrokerCallback(22, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 23 with status 5. No uid is supplied, so the result carries only the
     * arrays and their count.
     */
    @Override
    public void onOperation23Completed(long[] uids, long[] sizes, int[] flagList, long[] dates) {
        // With empty arrays the count is whatever countValidMessages returns for them. Either way,
        // errorCode and sortOrder receive that same value.
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(23, 5, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 23 with status 3. It adds a fourth clamped pair, fetchedCount against
     * totalCount, to the three used by other Progress handlers, then copies the arrays and
     * complete flag.
     */
    @Override
    public void onOperation23Progress(long lastUid, long firstUid, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.fetchedCount = fetchedCount;
                fetchResult.totalCount = totalCount;
                // Keeps fetchedCount below totalCount. For example, fetchedCount 50 with
                // totalCount 50 becomes 49, while fetchedCount 12 with totalCount 50 stays 12.
                if (totalCount <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = totalCount - 1;
                }
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(23, 3, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 23 with status -1. With no uid parameter, it sets the error, the arrays
     * and their count.
     */
    @Override
    public void onOperation23Failed(Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(23, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 23 with status 0. No identifiers are supplied, so each callback gets a
     * bare FetchResult.
     */
    @Override
    public void onOperation23Started() {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                ((CommCallback) it.next()).mailBrokerCallback(23, 0, new FetchResult(this.broker));
            }
        }
    }

    /**
     * Completion of operation 24 with status 5 and only lastUid.
     */
    @Override
    public void onOperation24Completed(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(24, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 24 with status -1. It sets lastUid and the error.
     */
    @Override
    public void onOperation24Failed(long lastUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(24, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 24 with status 0 and only lastUid.
     */
    @Override
    public void onOperation24Started(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(24, 0, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 25 with status 5. It carries the arrays and their count, and no uid.
     */
    @Override
    public void onOperation25Completed(long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(25, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 25 with status -1. The result holds the error, the arrays and their
     * count in errorCode and sortOrder.
     */
    @Override
    public void onOperation25Failed(long lastUid, Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(25, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 25 with status 0. Unlike its Completed event, it carries lastUid.
     */
    @Override
    public void onOperation25Started(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(25, 0, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 26 with status 5. It carries lastUid, the arrays and their count.
     */
    @Override
    public void onOperation26Completed(long lastUid, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(26, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 26 with status -1. It carries lastUid, the error, the arrays and their
     * count.
     */
    @Override
    public void onOperation26Failed(long lastUid, Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(26, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 26 with status 0 and only lastUid.
     */
    @Override
    public void onOperation26Started(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(26, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 26 with status 3. It has the same fields and clamp order as the
     * operation-17 Progress handler: three pairs first, then the arrays and complete.
     */
    @Override
    public void onOperation26Progress(long lastUid, long firstUid, int position, long messageId, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                // For example, deletedCount 8 with retryLimit 6 stores 5.
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(26, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 27 with status 5. It carries lastUid, the arrays and their count,
     * matching operation 26.
     */
    @Override
    public void onOperation27Completed(long lastUid, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(27, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 27 with status -1. It carries lastUid, the error, the arrays and their
     * count.
     */
    @Override
    public void onOperation27Failed(long lastUid, Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(27, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 27 with status 0 and only lastUid.
     */
    @Override
    public void onOperation27Started(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(27, 0, fetchResult);
            }
        }
    }

    /**
     * Progress of operation 27 with status 3. It clamps the three pairs and then forwards the
     * arrays and complete flag. For example, rangeStart 14 with rangeEnd 11 stores 10.
     */
    @Override
    public void onOperation27Progress(long lastUid, long firstUid, int position, long messageId, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(27, 3, fetchResult);
            }
        }
    }

    /**
     * Operation 28 is dispatched only as a failure here: status -1, with the exception and
     * errorType recorded through setError and no other field set.
     */
    @Override
    public void onOperation28Failed(Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(28, -1, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 29 with status 5. It carries the arrays and their count, with no
     * uid.
     */
    @Override
    public void onOperation29Completed(long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(29, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 29 with status -1. It carries the error, the arrays and their count.
     */
    @Override
    public void onOperation29Failed(Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(29, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 29 with status 0 and a bare FetchResult per callback.
     */
    @Override
    public void onOperation29Started() {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                ((CommCallback) it.next()).mailBrokerCallback(29, 0, new FetchResult(this.broker));
            }
        }
    }

    /**
     * Progress of operation 29 with status 3. Like operation 23, it clamps four pairs,
     * fetchedCount, deletedCount, errorCode and rangeStart, each against its partner, before
     * copying the arrays and complete.
     */
    @Override
    public void onOperation29Progress(long lastUid, long firstUid, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.fetchedCount = fetchedCount;
                fetchResult.totalCount = totalCount;
                // For example, fetchedCount 0 with totalCount 0 stores -1, since equal values also
                // trigger the clamp.
                if (totalCount <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = totalCount - 1;
                }
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(29, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 30 with status 5. It carries the arrays and their count, with no
     * uid.
     */
    @Override
    public void onOperation30Completed(long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(30, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 30 with status -1. It carries the error, the arrays and their count.
     */
    @Override
    public void onOperation30Failed(Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(30, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 30 with status 0 and a bare FetchResult per callback.
     */
    @Override
    public void onOperation30Started() {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                ((CommCallback) it.next()).mailBrokerCallback(30, 0, new FetchResult(this.broker));
            }
        }
    }

    /**
     * Progress of operation 30 with status 3. It has the same four clamped pairs as operations 23
     * and 29. For example, fetchedCount 9 with totalCount 4 stores 3.
     */
    @Override
    public void onOperation30Progress(long lastUid, long firstUid, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.fetchedCount = fetchedCount;
                fetchResult.totalCount = totalCount;
                if (totalCount <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = totalCount - 1;
                }
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(30, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 31 with status 5. It carries the arrays and their count, with no
     * uid.
     */
    @Override
    public void onOperation31Completed(long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(31, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 31 with status -1. It carries the error, the arrays and their count.
     */
    @Override
    public void onOperation31Failed(Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(31, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 31 with status 0 and a bare FetchResult per callback.
     */
    @Override
    public void onOperation31Started() {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                ((CommCallback) it.next()).mailBrokerCallback(31, 0, new FetchResult(this.broker));
            }
        }
    }

    /**
     * Progress of operation 31 with status 3. It clamps the four pairs, then copies the arrays and
     * complete. For example, retryLimit 1 with deletedCount 1 stores deletedCount 0.
     */
    @Override
    public void onOperation31Progress(long lastUid, long firstUid, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.fetchedCount = fetchedCount;
                fetchResult.totalCount = totalCount;
                if (totalCount <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = totalCount - 1;
                }
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(31, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 32 with status 5. It carries the arrays and their count, with no
     * uid.
     */
    @Override
    public void onOperation32Completed(long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(32, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 32 with status -1. It carries the error, the arrays and their count.
     */
    @Override
    public void onOperation32Failed(Exception exception, int errorType, long[] uids, long[] sizes, int[] flagList, long[] dates) {
        int computeCount = MailBroker.countValidMessages(this.broker, uids, sizes, flagList, dates);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, errorType);
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(32, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 32 with status 0 and a bare FetchResult per callback.
     */
    @Override
    public void onOperation32Started() {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                ((CommCallback) it.next()).mailBrokerCallback(32, 0, new FetchResult(this.broker));
            }
        }
    }

    /**
     * Progress of operation 32 with status 3. It has the same four clamped pairs and array
     * forwarding as operations 29 to 31. For example, errorCode 11 with sortOrder 11 stores 10.
     */
    @Override
    public void onOperation32Progress(long lastUid, long firstUid, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flagList, long[] dates, boolean complete) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.fetchedCount = fetchedCount;
                fetchResult.totalCount = totalCount;
                if (totalCount <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = totalCount - 1;
                }
                fetchResult.deletedCount = deletedCount;
                fetchResult.retryLimit = retryLimit;
                if (retryLimit <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = retryLimit - 1;
                }
                fetchResult.errorCode = errorCode;
                fetchResult.sortOrder = sortOrder;
                if (sortOrder <= fetchResult.errorCode) {
                    fetchResult.errorCode = sortOrder - 1;
                }
                fetchResult.rangeStart = rangeStart;
                fetchResult.rangeEnd = rangeEnd;
                if (rangeEnd <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = rangeEnd - 1;
                }
                fetchResult.uids = uids;
                fetchResult.sizes = sizes;
                fetchResult.flagList = flagList;
                fetchResult.dates = dates;
                fetchResult.complete = complete;
                commCallback.mailBrokerCallback(32, 3, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 34 with status 5 and only lastUid.
     */
    @Override
    public void onOperation34Completed(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(34, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 34 with status -1. It sets lastUid and the error.
     */
    @Override
    public void onOperation34Failed(long lastUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(34, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 34 with status 0 and only lastUid.
     */
    @Override
    public void onOperation34Started(long lastUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                commCallback.mailBrokerCallback(34, 0, fetchResult);
            }
        }
    }

    /**
     * Completion of operation 35 with status 5 and the two uids.
     */
    @Override
    public void onOperation35Completed(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(35, 5, fetchResult);
            }
        }
    }

    /**
     * Failure of operation 35 with status -1. It sets the two uids and the error.
     */
    @Override
    public void onOperation35Failed(long lastUid, long firstUid, Exception exception, int errorType) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                fetchResult.setError(exception, errorType);
                commCallback.mailBrokerCallback(35, -1, fetchResult);
            }
        }
    }

    /**
     * Start of operation 35 with status 0 and the two uids.
     */
    @Override
    public void onOperation35Started(long lastUid, long firstUid) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = lastUid;
                fetchResult.firstUid = firstUid;
                commCallback.mailBrokerCallback(35, 0, fetchResult);
            }
        }
    }

    /**
     * The one handler that builds no FetchResult. It hands the same SyncOptions object to every
     * callback's checkRoamingCallback, under the same lock as the other events.
     */
    @Override
    public void onRoamingChecked(SyncOptions syncOptions) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                // lastSyncTime is read inside the loop, so a null syncOptions throws
                // NullPointerException only when at least one callback is registered. Every
                // callback receives the same SyncOptions instance, so changes one makes to it are
                // seen by the next.
                commCallback.checkRoamingCallback(syncOptions, syncOptions.lastSyncTime);
            }
        }
    }
}
