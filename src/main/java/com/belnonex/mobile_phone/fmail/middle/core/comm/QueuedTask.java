/*
 * Holds one unit of queued work: its type, ids, scheduling data, a listener, the Runnable that
 * does the work and an optional Cancelable handle. TaskQueue orders instances by priority and then
 * by the sequence number it assigns. execute runs the Runnable, and cancel forwards to the handle
 * only when one is set.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.Cancelable;

class QueuedTask implements Comparable {
    private Runnable callback;
    private int count;
    private Cancelable handle;
    private long id;
    public MessagingListener listener;
    private int priority;
    private long subId;
    private long time;
    private int type;
    public long sequence = 0;
    /**
     * Stays -1 unless the constructor gets a non-empty ids array, and then only ids[0] is kept.
     */
    private long firstId = -1;

    public QueuedTask(int type, long id, long[] ids, long time, long subId, int count, int priority, MessagingListener callback, Runnable task) {
        this.id = -1L;
        this.type = type;
        this.id = id;
        this.callback = task;
        if (ids != null && ids.length > 0) {
            this.firstId = ids[0];
        }
        this.time = time;
        this.subId = subId;
        this.count = count;
        this.priority = priority;
        this.listener = callback;
        this.handle = null;
    }

    public long getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public void cancel() {
        Cancelable cancelable = this.handle;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public void setHandle(Cancelable handle) {
        this.handle = handle;
    }

    public long getFirstId() {
        return this.firstId;
    }

    public long getTime() {
        return this.time;
    }

    public long getSubId() {
        return this.subId;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getCount() {
        return this.count;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object another) {
        QueuedTask task = (QueuedTask) another;
        int returnCode = this.priority;
        int arg = task.priority;
        // A higher priority sorts first: priorities 5 and 2 give 2 - 5 < 0, so the 5 comes first.
        // On equal priority the lower sequence comes first, and equal sequences give -1 rather
        // than 0.
        return returnCode != arg ? arg - returnCode : this.sequence > task.sequence ? 1 : -1;
    }

    public void detachHandle() {
        this.handle = null;
    }

    public void execute() {
        this.callback.run();
    }

    /**
     * Types 23 and 29 to 32 count as sync tasks. TaskQueue.containsId matches any of them whatever
     * its id.
     */
    public boolean isSyncType() {
        switch (this.type) {
            case 23:
            case 29:
            case 30:
            case 31:
            case 32:
                return true;
            default:
                return false;
        }
    }
}
