/*
 * Posts runnables to a Handler while tracking which ones are still pending, so they can be
 * cancelled one at a time or all at once. post wraps each runnable in a QueuedOperation, which
 * stays in mPendingOperations until it either runs or is cancelled, and both paths remove it from
 * the list.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;

public class DelayedOperations {
    private final Handler mHandler;

    final LinkedList<QueuedOperation> mPendingOperations = new LinkedList<QueuedOperation>();

    public DelayedOperations(Handler handler) {
        mHandler = handler;
    }

    void cancelRunnable(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    public void post(Runnable r) {
        QueuedOperation op = new QueuedOperation(this, r);
        mPendingOperations.add(op);
        postRunnable(op);
    }

    void postRunnable(Runnable r) {
        mHandler.post(r);
    }

    /**
     * Matches the wrapped runnable by identity and cancels only the first hit, so a runnable
     * posted twice needs two calls; a runnable that is not pending is ignored.
     */
    public void removeCallbacks(Runnable r) {
        QueuedOperation hit = null;
        for (QueuedOperation op : mPendingOperations) {
            if (op.mActualRannable == r) {
                hit = op;
                break;
            }
        }
        if (hit != null) {
            hit.cancel();
        }
    }

    /**
     * Cancels all pending operations.
     */
    public void removeCallbacks() {
        // because QueuedOperation will remove itself while draining
        // mPendingOperations, we need a copy of the list.
        ArrayList<QueuedOperation> currentOperations =
                new ArrayList<QueuedOperation>(mPendingOperations);
        for (QueuedOperation op : currentOperations) {
            op.cancel();
        }
    }

    static class QueuedOperation implements Runnable {
        final DelayedOperations outer;
        final Runnable mActualRannable;

        public QueuedOperation(DelayedOperations outer, Runnable r) {
            this.outer = outer;
            mActualRannable = r;
        }
        /** Cancels this operation */
        public void cancel() {
            outer.mPendingOperations.remove(this);
            // Removes the wrapper from the Handler, because the wrapper, not the inner runnable,
            // is what was posted.
            outer.cancelRunnable(this);
        }

        @Override
        public void run() {
            // Drops out of the pending list before running, so removeCallbacks no longer sees an
            // operation that has already started.
            outer.mPendingOperations.remove(this);
            mActualRannable.run();
        }
    }
}
