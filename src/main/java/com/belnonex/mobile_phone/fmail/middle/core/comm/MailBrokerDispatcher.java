package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;
import java.util.Iterator;

/**
 * Fans each broker event out to every CommCallback in broker.callbacks as one
 * mailBrokerCallback(op, status, result) call. The first argument is the operation number in the
 * method name. The second is the event kind: 5 for every Data event, 3 for every Range event, 0
 * for Ok, -1 for Error, and 2 or 1 for the two Partial events. Each pass holds the monitor of
 * broker.callbacks until the last callback returns, so other code that synchronizes on that
 * collection waits for the whole pass. No callback call is caught. An exception from one callback
 * ends the pass, later callbacks miss the event, and the exception goes back to whoever raised the
 * event.
 */
class MailBrokerDispatcher extends MessagingListener {

    /**
     * Supplies the callback list, the lock held while dispatching, computeCount, and the owner
     * each FetchResult is built with.
     */
    final MailBroker broker;

    /**
     * Keeps the broker whose callback list every notification walks.
     */
    MailBrokerDispatcher(MailBroker broker, SyncMailboxErrorThread flagUpdateThread) {
        this.broker = broker;
    }

    /**
     * Sends op 1 with status 5. It carries lastUid, lastIndex and the four arrays, plus the
     * computeCount value in both errorCode and sortOrder.
     */
    @Override
    public void onOperation1Completed(long j, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, int i) {
        // Runs once per event, before the lock is taken. Every listener gets the same count, and
        // the callback list is not held while the count is worked out.
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                // Each element is cast to CommCallback. An element of any other type throws
                // ClassCastException and ends the pass at that point.
                CommCallback commCallback = (CommCallback) it.next();
                // Each callback gets its own FetchResult, so a listener that changes a scalar
                // field does not change what the next listener sees. The arrays are assigned by
                // reference, though. Every listener and the caller share the same array objects,
                // and a write into one is seen by all of them.
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                // errorCode and sortOrder both get the count, so in Data and Error results the two
                // are equal. The errorCode-below-sortOrder clamp used by the Range events is not
                // applied here.
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                fetchResult.lastIndex = i;
                commCallback.mailBrokerCallback(1, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 1 with status 3. It carries lastUid, firstUid, lastIndex, the arrays, complete, and
     * three clamped pairs: deletedCount/retryLimit, errorCode/sortOrder and rangeStart/rangeEnd.
     */
    @Override
    public void onOperation1Progress(long j, long j2, int i, int i2, int i3, int i4, int i5, int i6, int i7, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastIndex = i;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                fetchResult.deletedCount = i2;
                fetchResult.retryLimit = i3;
                // Same rule for deletedCount against retryLimit: 3 and 3 is sent as 2, and 10 and
                // 4 is sent as 3. Only the lower field is ever changed. The upper one always keeps
                // the value the caller passed.
                if (i3 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i3 - 1;
                }
                fetchResult.errorCode = i4;
                fetchResult.sortOrder = i5;
                // errorCode is held below sortOrder in the same way: 9 and 6 is sent as 5. Each
                // pair is clamped on its own, and no check relates one pair to another.
                if (i5 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i5 - 1;
                }
                fetchResult.rangeStart = i6;
                fetchResult.rangeEnd = i7;
                // Keeps rangeStart strictly below rangeEnd by pulling the start down to end - 1.
                // For example, start 7 with end 5 becomes 4, and equal values 5 and 5 also become
                // 4. An end of 0 gives a start of -1. An end of Integer.MIN_VALUE wraps end - 1 to
                // Integer.MAX_VALUE, which leaves the start above the end.
                if (i7 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i7 - 1;
                }
                commCallback.mailBrokerCallback(1, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 1 with status -1. It carries lastUid, lastIndex, the error details, the arrays and
     * the count.
     */
    @Override
    public void onOperation1Failed(long j, int i, Exception exception, int i2, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.lastIndex = i;
                // setError runs before the arrays and the count are written. So errorCode and
                // sortOrder end up holding the count, whatever setError leaves in them. Moving
                // setError below these assignments would change which value wins.
                fetchResult.setError(exception, i2);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(1, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 1 with status 0 and only lastUid and lastIndex set. Every other field keeps what
     * the FetchResult constructor gives it.
     */
    @Override
    public void onOperation1Started(long j, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.lastIndex = i;
                commCallback.mailBrokerCallback(1, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 2 with status 5. It carries lastUid, the arrays and the count in errorCode and
     * sortOrder.
     */
    @Override
    public void onOperation2Completed(long j, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(2, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 2 with status 3. It carries lastUid, the arrays, complete and the same three
     * clamped pairs as op 1. firstUid and lastIndex are not set.
     */
    @Override
    public void onOperation2Progress(long j, long j2, int i, int i2, int i3, int i4, int i5, int i6, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                fetchResult.deletedCount = i;
                fetchResult.retryLimit = i2;
                if (i2 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i2 - 1;
                }
                fetchResult.errorCode = i3;
                fetchResult.sortOrder = i4;
                if (i4 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i4 - 1;
                }
                fetchResult.rangeStart = i5;
                fetchResult.rangeEnd = i6;
                if (i6 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i6 - 1;
                }
                commCallback.mailBrokerCallback(2, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 2 with status -1. It carries lastUid, the error details, the arrays and the count.
     */
    @Override
    public void onOperation2Failed(long j, Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(2, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 2 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation2Started(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(2, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 3 with status 5 and only lastUid set.
     */
    @Override
    public void onOperation3Completed(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(3, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 3 with status -1. It carries lastUid and the error details.
     */
    @Override
    public void onOperation3Failed(long j, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(3, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 3 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation3Started(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(3, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 4 with status 5. It carries lastUid, firstUid, the arrays, the count in errorCode
     * and sortOrder, and complete.
     */
    @Override
    public void onOperation4Completed(long j, long j2, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(4, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 4 with status 3. It carries lastUid, firstUid and two clamped pairs,
     * errorCode/sortOrder and rangeStart/rangeEnd, but no arrays.
     */
    @Override
    public void onOperation4Progress(long j, long j2, int i, long j3, int i2, int i3, int i4, int i5) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.errorCode = i2;
                fetchResult.sortOrder = i3;
                if (i3 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i3 - 1;
                }
                fetchResult.rangeStart = i4;
                fetchResult.rangeEnd = i5;
                if (i5 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i5 - 1;
                }
                commCallback.mailBrokerCallback(4, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 4 with status -1. It carries lastUid, firstUid, the error details, the arrays and
     * the count.
     */
    @Override
    public void onOperation4Failed(long j, long j2, Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(4, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 4 with status 0 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation4Started(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(4, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 5 with status 5. It carries lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation5Completed(long j, long j2, long j3) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                commCallback.mailBrokerCallback(5, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 5 with status 3. Only lastUid and the clamped rangeStart/rangeEnd pair are set.
     */
    @Override
    public void onOperation5Progress(long j, long j2, long j3, int i, int i2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.rangeStart = i;
                fetchResult.rangeEnd = i2;
                if (i2 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i2 - 1;
                }
                commCallback.mailBrokerCallback(5, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 5 with status -1. It carries lastUid, firstUid, lastDate and the error details.
     */
    @Override
    public void onOperation5Failed(long j, long j2, long j3, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(5, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 5 with status 0. It carries lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation5Started(long j, long j2, long j3) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                commCallback.mailBrokerCallback(5, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 6 with status 5. It carries lastUid, firstUid, lastDate and lastFetchTime.
     */
    @Override
    public void onOperation6Completed(long j, long j2, long j3, long j4) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.lastFetchTime = j4;
                commCallback.mailBrokerCallback(6, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 6 with status 3. It carries the same four values as the Data event plus the clamped
     * rangeStart/rangeEnd pair.
     */
    @Override
    public void onOperation6Progress(long j, long j2, long j3, long j4, int i, int i2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.lastFetchTime = j4;
                fetchResult.rangeStart = i;
                fetchResult.rangeEnd = i2;
                if (i2 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i2 - 1;
                }
                commCallback.mailBrokerCallback(6, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 6 with status -1. It carries lastUid, firstUid, lastDate, lastFetchTime and the
     * error details.
     */
    @Override
    public void onOperation6Failed(long j, long j2, long j3, long j4, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.lastFetchTime = j4;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(6, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 6 with status 0. It carries lastUid, firstUid, lastDate and lastFetchTime.
     */
    @Override
    public void onOperation6Started(long j, long j2, long j3, long j4) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.lastFetchTime = j4;
                commCallback.mailBrokerCallback(6, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 7 with status 5. It carries lastUid, firstUid and lastDate, and whatever applyFlags
     * takes from the Stats object.
     */
    @Override
    public void onOperation7Completed(long j, long j2, long j3, Stats stats) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                // The Stats object is applied through applyFlags. This is the only Data event that
                // carries one.
                fetchResult.applyFlags(stats);
                commCallback.mailBrokerCallback(7, 5, fetchResult);
            }
        }
    }

    /**
     * Unlike the other Range events, this one applies no clamp. rangeStart and rangeEnd pass
     * through as given, so the start may be equal to or above the end.
     */
    @Override
    public void onOperation7Progress(long j, long j2, long j3, int i, int i2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.rangeStart = i;
                fetchResult.rangeEnd = i2;
                commCallback.mailBrokerCallback(7, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 7 with status 2. It carries lastUid, firstUid, lastDate and a range from 0 to the
     * given value.
     */
    @Override
    public void onOperation7Accepted(long j, long j2, long j3, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                // setRange(0, i) fixes the start at 0 and uses the argument as the end. Status 2
                // is sent only by this event.
                fetchResult.setRange(0, i);
                commCallback.mailBrokerCallback(7, 2, fetchResult);
            }
        }
    }

    /**
     * Sends op 7 with status -1. It carries lastUid, firstUid, lastDate and the error details.
     */
    @Override
    public void onOperation7Failed(long j, long j2, long j3, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(7, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 7 with status 0. It carries lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation7Started(long j, long j2, long j3) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                commCallback.mailBrokerCallback(7, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 8 with status 5 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation8Completed(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(8, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 8 with status -1. It carries lastUid, firstUid and the error details.
     */
    @Override
    public void onOperation8Failed(long j, long j2, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(8, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 8 with status 0 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation8Started(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(8, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 8 with status 3. It carries lastUid, firstUid and the clamped errorCode/sortOrder
     * pair. rangeStart and rangeEnd are not set.
     */
    @Override
    public void onOperation8Progress(long j, long j2, int i, int i2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.errorCode = i;
                fetchResult.sortOrder = i2;
                if (i2 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i2 - 1;
                }
                commCallback.mailBrokerCallback(8, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 9 with status 5 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation9Completed(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(9, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 9 with status -1. It carries lastUid, firstUid and the error details.
     */
    @Override
    public void onOperation9Failed(long j, long j2, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(9, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 9 with status 0 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation9Started(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(9, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 9 with status 3. It carries lastUid, firstUid and the clamped errorCode/sortOrder
     * pair.
     */
    @Override
    public void onOperation9Progress(long j, long j2, int i, int i2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.errorCode = i;
                fetchResult.sortOrder = i2;
                if (i2 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i2 - 1;
                }
                commCallback.mailBrokerCallback(9, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 10 with status 5 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation10Completed(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(10, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 10 with status -1. It carries lastUid, firstUid and the error details.
     */
    @Override
    public void onOperation10Failed(long j, long j2, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(10, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 10 with status 0 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation10Started(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(10, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 10 with status 3. It carries lastUid, firstUid and two clamped pairs,
     * errorCode/sortOrder and rangeStart/rangeEnd.
     */
    @Override
    public void onOperation10Progress(long j, long j2, int i, int i2, int i3, int i4) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.errorCode = i;
                fetchResult.sortOrder = i2;
                if (i2 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i2 - 1;
                }
                fetchResult.rangeStart = i3;
                fetchResult.rangeEnd = i4;
                if (i4 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i4 - 1;
                }
                commCallback.mailBrokerCallback(10, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 11 with status 5 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation11Completed(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(11, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 11 with status -1. It carries lastUid, firstUid and the error details.
     */
    @Override
    public void onOperation11Failed(long j, long j2, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(11, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 11 with status 0 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation11Started(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(11, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 11 with status 3. It carries lastUid, firstUid and the clamped errorCode/sortOrder
     * pair.
     */
    @Override
    public void onOperation11Progress(long j, long j2, int i, int i2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.errorCode = i;
                fetchResult.sortOrder = i2;
                if (i2 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i2 - 1;
                }
                commCallback.mailBrokerCallback(11, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 12 with status 5 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation12Completed(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(12, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 12 with status -1. It carries lastUid, firstUid and the error details.
     */
    @Override
    public void onOperation12Failed(long j, long j2, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(12, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 12 with status 0 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation12Started(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(12, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 12 with status 3. It carries lastUid, firstUid and two clamped pairs,
     * errorCode/sortOrder and rangeStart/rangeEnd.
     */
    @Override
    public void onOperation12Progress(long j, long j2, int i, int i2, int i3, int i4) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.errorCode = i;
                fetchResult.sortOrder = i2;
                if (i2 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i2 - 1;
                }
                fetchResult.rangeStart = i3;
                fetchResult.rangeEnd = i4;
                if (i4 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i4 - 1;
                }
                commCallback.mailBrokerCallback(12, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 13 with status -1. It carries lastUid and the error details.
     */
    @Override
    public void onOperation13Failed(long j, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(13, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 13 with status 5 and only lastUid set.
     */
    @Override
    public void onOperation13Completed(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(13, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 13 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation13Started(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(13, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 13 with status 3. It carries lastUid and three clamped pairs:
     * deletedCount/retryLimit, errorCode/sortOrder and rangeStart/rangeEnd.
     */
    @Override
    public void onOperation13Progress(long j, int i, int i2, int i3, int i4, int i5, int i6) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.deletedCount = i;
                fetchResult.retryLimit = i2;
                if (i2 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i2 - 1;
                }
                fetchResult.errorCode = i3;
                fetchResult.sortOrder = i4;
                if (i4 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i4 - 1;
                }
                fetchResult.rangeStart = i5;
                fetchResult.rangeEnd = i6;
                if (i6 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i6 - 1;
                }
                commCallback.mailBrokerCallback(13, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 14 with status 5 and a FetchResult with no field set here. Each callback still gets
     * its own instance.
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
     * Sends op 14 with status -1, carrying only the error details.
     */
    @Override
    public void onOperation14Failed(Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(14, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 14 with status 0 and a FetchResult with no field set here.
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
     * Sends op 15 with status 5. It carries lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation15Completed(long j, long j2, long j3) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                commCallback.mailBrokerCallback(15, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 15 with status -1. It carries lastUid, firstUid, lastDate and the error details.
     */
    @Override
    public void onOperation15Failed(long j, long j2, long j3, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(15, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 15 with status 0. It carries lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation15Started(long j, long j2, long j3) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                commCallback.mailBrokerCallback(15, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 15 with status 3. Only the errorCode/sortOrder pair is clamped here.
     */
    @Override
    public void onOperation15Progress(long j, long j2, long j3, int i, int i2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.errorCode = i;
                fetchResult.sortOrder = i2;
                if (i2 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i2 - 1;
                }
                commCallback.mailBrokerCallback(15, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 17 with status 5. It carries lastUid, the arrays and the count in errorCode and
     * sortOrder.
     */
    @Override
    public void onOperation17Completed(long j, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(17, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 17 with status 3. It carries lastUid, firstUid, three clamped pairs, the arrays and
     * complete.
     */
    @Override
    public void onOperation17Progress(long j, long j2, int i, long j3, int i2, int i3, int i4, int i5, int i6, int i7, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.deletedCount = i2;
                fetchResult.retryLimit = i3;
                if (i3 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i3 - 1;
                }
                fetchResult.errorCode = i4;
                fetchResult.sortOrder = i5;
                if (i5 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i5 - 1;
                }
                fetchResult.rangeStart = i6;
                fetchResult.rangeEnd = i7;
                if (i7 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i7 - 1;
                }
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(17, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 17 with status -1. It carries lastUid, the error details, the arrays and the count.
     */
    @Override
    public void onOperation17Failed(long j, Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(17, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 17 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation17Started(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(17, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 17 with status 1. It carries lastUid and the clamped deletedCount/retryLimit pair.
     */
    @Override
    public void onOperation17Counted(long j, int i, int i2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.deletedCount = i;
                fetchResult.retryLimit = i2;
                if (i2 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i2 - 1;
                }
                // Status 1 is sent only by this event. Only lastUid and the deletedCount and
                // retryLimit pair are filled, with the same below-limit clamp.
                commCallback.mailBrokerCallback(17, 1, fetchResult);
            }
        }
    }

    /**
     * Sends op 18 with status 5 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation18Completed(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(18, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 18 with status -1. It carries lastUid, firstUid and the error details.
     */
    @Override
    public void onOperation18Failed(long j, long j2, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(18, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 18 with status 0 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation18Started(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(18, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 20 with status 5. It carries lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation20Completed(long j, long j2, long j3) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                commCallback.mailBrokerCallback(20, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 20 with status -1. It carries lastUid, firstUid, lastDate and the error details.
     */
    @Override
    public void onOperation20Failed(long j, long j2, long j3, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(20, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 20 with status 0. It carries lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation20Started(long j, long j2, long j3) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                commCallback.mailBrokerCallback(20, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 20 with status 3. It carries lastUid, two clamped pairs and the values handed to
     * initCache.
     */
    @Override
    public void onOperation20Progress(long j, long j2, long j3, int i, int i2, int i3, int i4, long j4, int i5) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.errorCode = i;
                fetchResult.sortOrder = i2;
                if (i2 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i2 - 1;
                }
                fetchResult.rangeStart = i3;
                fetchResult.rangeEnd = i4;
                if (i4 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i4 - 1;
                }
                // initCache gets the last two arguments. It runs only after both clamps have
                // settled errorCode and rangeStart.
                fetchResult.initCache(j4, i5);
                commCallback.mailBrokerCallback(20, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 21 with status 5. It carries lastUid, firstUid, lastDate, the arrays, the count in
     * errorCode and sortOrder, and complete.
     */
    @Override
    public void onOperation21Completed(long j, long j2, long j3, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(21, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 21 with status -1. It carries lastUid, firstUid, lastDate, the error details, the
     * arrays and the count.
     */
    @Override
    public void onOperation21Failed(long j, long j2, long j3, Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(21, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 21 with status 0. It carries lastUid, firstUid and lastDate.
     */
    @Override
    public void onOperation21Started(long j, long j2, long j3) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                commCallback.mailBrokerCallback(21, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 21 with status 3. It carries lastUid, firstUid, lastDate and two clamped pairs,
     * errorCode/sortOrder and rangeStart/rangeEnd.
     */
    @Override
    public void onOperation21Progress(long j, long j2, int i, long j3, int i2, int i3, int i4, int i5) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.lastDate = j3;
                fetchResult.errorCode = i2;
                fetchResult.sortOrder = i3;
                if (i3 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i3 - 1;
                }
                fetchResult.rangeStart = i4;
                fetchResult.rangeEnd = i5;
                if (i5 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i5 - 1;
                }
                commCallback.mailBrokerCallback(21, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 22 with status 5. It carries lastUid, firstUid, the arrays, the count in errorCode
     * and sortOrder, and complete.
     */
    @Override
    public void onOperation22Completed(long j, long j2, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(22, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 22 with status -1. It carries lastUid, firstUid, the error details, the arrays and
     * the count.
     */
    @Override
    public void onOperation22Failed(long j, long j2, Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(22, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 22 with status 0 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation22Started(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(22, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 22 with status 3. It carries lastUid, firstUid and two clamped pairs,
     * errorCode/sortOrder and rangeStart/rangeEnd.
     */
    @Override
    public void onOperation22Progress(long j, long j2, int i, long j3, int i2, int i3, int i4, int i5) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.errorCode = i2;
                fetchResult.sortOrder = i3;
                if (i3 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i3 - 1;
                }
                fetchResult.rangeStart = i4;
                fetchResult.rangeEnd = i5;
                if (i5 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i5 - 1;
                }
                commCallback.mailBrokerCallback(22, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 23 with status 5. It carries the arrays and the count, with no uid fields set.
     */
    @Override
    public void onOperation23Completed(long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(23, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 23 with status 3. It carries lastUid, firstUid, four clamped pairs
     * (fetchedCount/totalCount, deletedCount/retryLimit, errorCode/sortOrder,
     * rangeStart/rangeEnd), the arrays and complete.
     */
    @Override
    public void onOperation23Progress(long j, long j2, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.fetchedCount = i;
                fetchResult.totalCount = i2;
                // fetchedCount is kept below totalCount: 12 fetched of 12 total is sent as 11, and
                // 0 total gives -1.
                if (i2 <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = i2 - 1;
                }
                fetchResult.deletedCount = i3;
                fetchResult.retryLimit = i4;
                if (i4 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i4 - 1;
                }
                fetchResult.errorCode = i5;
                fetchResult.sortOrder = i6;
                if (i6 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i6 - 1;
                }
                fetchResult.rangeStart = i7;
                fetchResult.rangeEnd = i8;
                if (i8 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i8 - 1;
                }
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(23, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 23 with status -1. It carries the error details, the arrays and the count, with no
     * uid fields set.
     */
    @Override
    public void onOperation23Failed(Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(23, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 23 with status 0 and a FetchResult with no field set here.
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
     * Sends op 24 with status 5 and only lastUid set.
     */
    @Override
    public void onOperation24Completed(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(24, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 24 with status -1. It carries lastUid and the error details.
     */
    @Override
    public void onOperation24Failed(long j, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(24, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 24 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation24Started(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(24, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 25 with status 5. It carries the arrays and the count in errorCode and sortOrder.
     */
    @Override
    public void onOperation25Completed(long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(25, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 25 with status -1. It carries the error details, the arrays and the count.
     */
    @Override
    public void onOperation25Failed(long j, Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(25, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 25 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation25Started(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(25, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 26 with status 5. It carries lastUid, the arrays and the count.
     */
    @Override
    public void onOperation26Completed(long j, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(26, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 26 with status -1. It carries lastUid, the error details, the arrays and the count.
     */
    @Override
    public void onOperation26Failed(long j, Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(26, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 26 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation26Started(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(26, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 26 with status 3. It carries lastUid, firstUid, three clamped pairs, the arrays and
     * complete.
     */
    @Override
    public void onOperation26Progress(long j, long j2, int i, long j3, int i2, int i3, int i4, int i5, int i6, int i7, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.deletedCount = i2;
                fetchResult.retryLimit = i3;
                if (i3 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i3 - 1;
                }
                fetchResult.errorCode = i4;
                fetchResult.sortOrder = i5;
                if (i5 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i5 - 1;
                }
                fetchResult.rangeStart = i6;
                fetchResult.rangeEnd = i7;
                if (i7 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i7 - 1;
                }
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(26, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 27 with status 5. It carries lastUid, the arrays and the count.
     */
    @Override
    public void onOperation27Completed(long j, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(27, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 27 with status -1. It carries lastUid, the error details, the arrays and the count.
     */
    @Override
    public void onOperation27Failed(long j, Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(27, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 27 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation27Started(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(27, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 27 with status 3. It carries lastUid, firstUid, three clamped pairs, the arrays and
     * complete.
     */
    @Override
    public void onOperation27Progress(long j, long j2, int i, long j3, int i2, int i3, int i4, int i5, int i6, int i7, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.deletedCount = i2;
                fetchResult.retryLimit = i3;
                if (i3 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i3 - 1;
                }
                fetchResult.errorCode = i4;
                fetchResult.sortOrder = i5;
                if (i5 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i5 - 1;
                }
                fetchResult.rangeStart = i6;
                fetchResult.rangeEnd = i7;
                if (i7 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i7 - 1;
                }
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(27, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 28 with status -1, carrying only the error details. This op has no other event in
     * this class.
     */
    @Override
    public void onOperation28Failed(Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(28, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 29 with status 5. It carries the arrays and the count in errorCode and sortOrder.
     */
    @Override
    public void onOperation29Completed(long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(29, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 29 with status -1. It carries the error details, the arrays and the count.
     */
    @Override
    public void onOperation29Failed(Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(29, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 29 with status 0 and a FetchResult with no field set here.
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
     * Sends op 29 with status 3. It carries lastUid, firstUid, four clamped pairs, the arrays and
     * complete.
     */
    @Override
    public void onOperation29Progress(long j, long j2, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.fetchedCount = i;
                fetchResult.totalCount = i2;
                if (i2 <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = i2 - 1;
                }
                fetchResult.deletedCount = i3;
                fetchResult.retryLimit = i4;
                if (i4 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i4 - 1;
                }
                fetchResult.errorCode = i5;
                fetchResult.sortOrder = i6;
                if (i6 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i6 - 1;
                }
                fetchResult.rangeStart = i7;
                fetchResult.rangeEnd = i8;
                if (i8 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i8 - 1;
                }
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(29, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 30 with status 5. It carries the arrays and the count.
     */
    @Override
    public void onOperation30Completed(long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(30, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 30 with status -1. It carries the error details, the arrays and the count.
     */
    @Override
    public void onOperation30Failed(Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(30, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 30 with status 0 and a FetchResult with no field set here.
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
     * Sends op 30 with status 3. It carries lastUid, firstUid, four clamped pairs, the arrays and
     * complete.
     */
    @Override
    public void onOperation30Progress(long j, long j2, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.fetchedCount = i;
                fetchResult.totalCount = i2;
                if (i2 <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = i2 - 1;
                }
                fetchResult.deletedCount = i3;
                fetchResult.retryLimit = i4;
                if (i4 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i4 - 1;
                }
                fetchResult.errorCode = i5;
                fetchResult.sortOrder = i6;
                if (i6 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i6 - 1;
                }
                fetchResult.rangeStart = i7;
                fetchResult.rangeEnd = i8;
                if (i8 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i8 - 1;
                }
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(30, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 31 with status 5. It carries the arrays and the count.
     */
    @Override
    public void onOperation31Completed(long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(31, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 31 with status -1. It carries the error details, the arrays and the count.
     */
    @Override
    public void onOperation31Failed(Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(31, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 31 with status 0 and a FetchResult with no field set here.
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
     * Sends op 31 with status 3. It carries lastUid, firstUid, four clamped pairs, the arrays and
     * complete.
     */
    @Override
    public void onOperation31Progress(long j, long j2, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.fetchedCount = i;
                fetchResult.totalCount = i2;
                if (i2 <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = i2 - 1;
                }
                fetchResult.deletedCount = i3;
                fetchResult.retryLimit = i4;
                if (i4 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i4 - 1;
                }
                fetchResult.errorCode = i5;
                fetchResult.sortOrder = i6;
                if (i6 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i6 - 1;
                }
                fetchResult.rangeStart = i7;
                fetchResult.rangeEnd = i8;
                if (i8 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i8 - 1;
                }
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(31, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 32 with status 5. It carries the arrays and the count.
     */
    @Override
    public void onOperation32Completed(long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(32, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 32 with status -1. It carries the error details, the arrays and the count.
     */
    @Override
    public void onOperation32Failed(Exception exception, int i, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3) {
        int computeCount = MailBroker.countValidMessages(this.broker, jArr, jArr2, iArr, jArr3);
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.setError(exception, i);
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.errorCode = computeCount;
                fetchResult.sortOrder = computeCount;
                commCallback.mailBrokerCallback(32, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 32 with status 0 and a FetchResult with no field set here.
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
     * Sends op 32 with status 3. It carries lastUid, firstUid, four clamped pairs, the arrays and
     * complete.
     */
    @Override
    public void onOperation32Progress(long j, long j2, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, long[] jArr, long[] jArr2, int[] iArr, long[] jArr3, boolean z) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.fetchedCount = i;
                fetchResult.totalCount = i2;
                if (i2 <= fetchResult.fetchedCount) {
                    fetchResult.fetchedCount = i2 - 1;
                }
                fetchResult.deletedCount = i3;
                fetchResult.retryLimit = i4;
                if (i4 <= fetchResult.deletedCount) {
                    fetchResult.deletedCount = i4 - 1;
                }
                fetchResult.errorCode = i5;
                fetchResult.sortOrder = i6;
                if (i6 <= fetchResult.errorCode) {
                    fetchResult.errorCode = i6 - 1;
                }
                fetchResult.rangeStart = i7;
                fetchResult.rangeEnd = i8;
                if (i8 <= fetchResult.rangeStart) {
                    fetchResult.rangeStart = i8 - 1;
                }
                fetchResult.uids = jArr;
                fetchResult.sizes = jArr2;
                fetchResult.flagList = iArr;
                fetchResult.dates = jArr3;
                fetchResult.complete = z;
                commCallback.mailBrokerCallback(32, 3, fetchResult);
            }
        }
    }

    /**
     * Sends op 34 with status 5 and only lastUid set.
     */
    @Override
    public void onOperation34Completed(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(34, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 34 with status -1. It carries lastUid and the error details.
     */
    @Override
    public void onOperation34Failed(long j, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(34, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 34 with status 0 and only lastUid set.
     */
    @Override
    public void onOperation34Started(long j) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                commCallback.mailBrokerCallback(34, 0, fetchResult);
            }
        }
    }

    /**
     * Sends op 35 with status 5 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation35Completed(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(35, 5, fetchResult);
            }
        }
    }

    /**
     * Sends op 35 with status -1. It carries lastUid, firstUid and the error details.
     */
    @Override
    public void onOperation35Failed(long j, long j2, Exception exception, int i) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                fetchResult.setError(exception, i);
                commCallback.mailBrokerCallback(35, -1, fetchResult);
            }
        }
    }

    /**
     * Sends op 35 with status 0 and only lastUid and firstUid set.
     */
    @Override
    public void onOperation35Started(long j, long j2) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                FetchResult fetchResult = new FetchResult(this.broker);
                fetchResult.lastUid = j;
                fetchResult.firstUid = j2;
                commCallback.mailBrokerCallback(35, 0, fetchResult);
            }
        }
    }

    /**
     * Asks every callback to check roaming, passing the shared SyncOptions and its lastSyncTime.
     * syncOptions is only read inside the loop, so a null value throws NullPointerException only
     * when at least one callback is registered. Every callback receives the same SyncOptions
     * instance, so changes one callback makes to it are seen by the callbacks after it.
     */
    @Override
    public void onRoamingChecked(SyncOptions syncOptions) {
        synchronized (this.broker.callbacks) {
            Iterator it = this.broker.callbacks.iterator();
            while (it.hasNext()) {
                CommCallback commCallback = (CommCallback) it.next();
                commCallback.checkRoamingCallback(syncOptions, syncOptions.lastSyncTime);
            }
        }
    }
}
