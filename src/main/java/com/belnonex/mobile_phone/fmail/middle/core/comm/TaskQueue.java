/*
 * Priority queue of QueuedTask objects, with a lock around the compound operations. enqueue stamps
 * each task with a rising sequence number so tasks of equal priority leave in insertion order.
 * take blocks on the underlying PriorityBlockingQueue. The other methods scan the waiting tasks to
 * remove, test or rank them without running them.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class TaskQueue {
    private long nextSequence = 0;
    private final ReentrantLock lock = new ReentrantLock();
    private PriorityBlockingQueue queue = new PriorityBlockingQueue();

    public void enqueue(QueuedTask task) {
        try {
            this.lock.lock();
            if (this.queue.isEmpty()) {
                // The counter resets only when the queue is empty, so numbers keep rising among
                // waiting tasks. For example, A=0 and B=1 stay in order, and a task added after
                // both have left gets 0 again.
                this.nextSequence = 0L;
            }
            task.sequence = this.nextSequence;
            this.nextSequence++;
            this.queue.add(task);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Removes and returns the chosen tasks, or returns null when none match. PriorityBlockingQueue
     * iterates in no set order, so a single pick need not be the task take would return next.
     */
    public QueuedTask[] dequeueMatching(int accountId) {
        try {
            this.lock.lock();
            ArrayList<QueuedTask> tasks = new ArrayList<>();
            Iterator it = this.queue.iterator();
            while (it.hasNext()) {
                QueuedTask task = (QueuedTask) it.next();
                int type = task.getType();
                // -1 takes every task; otherwise only the first task on the same side of type 7
                if (accountId == -1 || ((accountId == 7 && type == 7) || (accountId != 7 && type != 7))) {
                    tasks.add(task);
                    if (accountId != -1) {
                        break;
                    }
                }
            }
            if (!tasks.isEmpty()) {
                Iterator<QueuedTask> it2 = tasks.iterator();
                while (it2.hasNext()) {
                    QueuedTask task2 = it2.next();
                    this.queue.remove(task2);
                }
                return tasks.toArray(new QueuedTask[tasks.size()]);
            }
            return null;
        } finally {
            this.lock.unlock();
        }
    }

    public int size() {
        return this.queue.size();
    }

    /**
     * Returns the first priorityMatrix entry other than -1 for a waiting task's type in column
     * folderKind, or -1 if there is none. Every task type must be a valid row index.
     */
    public int lookupPriority(int folderKind) {
        try {
            this.lock.lock();
            Iterator it = this.queue.iterator();
            while (it.hasNext()) {
                QueuedTask task = (QueuedTask) it.next();
                int tmp = MessagingController.priorityMatrix[task.getType()][folderKind];
                if (tmp != -1) {
                    return tmp;
                }
            }
            return -1;
        } finally {
            this.lock.unlock();
        }
    }

    public boolean containsId(long accountId) {
        if (this.queue.size() <= 0) {
            return false;
        }
        try {
            this.lock.lock();
            Iterator it = this.queue.iterator();
            while (it.hasNext()) {
                QueuedTask task = (QueuedTask) it.next();
                long offAccId = task.getId();
                // True for a task with the same id, or for any waiting sync-type task whatever its
                // id.
                if (offAccId == accountId || task.isSyncType()) {
                    return true;
                }
            }
            return false;
        } finally {
            this.lock.unlock();
        }
    }

    public void reinsert(QueuedTask task) {
        try {
            this.lock.lock();
            task.detachHandle();
            // A sequence of -1 is below every number enqueue hands out, so among equal priorities
            // the reinserted task leaves first.
            task.sequence = -1L;
            this.queue.add(task);
        } finally {
            this.lock.unlock();
        }
    }

    public QueuedTask take() throws InterruptedException {
        // Takes no lock, so it can wait while enqueue adds tasks.
        return (QueuedTask) this.queue.take();
    }

    public boolean containsEntry(long accountId, long arg, long arg1) {
        int qLength = this.queue.size();
        if (qLength <= 0) {
            return false;
        }
        try {
            this.lock.lock();
            Iterator it = this.queue.iterator();
            while (it.hasNext()) {
                QueuedTask task = (QueuedTask) it.next();
                long offAccId = task.getId();
                long offArg1 = task.getFirstId();
                int offArg2 = task.getType();
                // arg is compared with the task's first id, which is -1 when none was given, and
                // arg1 with its type.
                if (offAccId == accountId && offArg1 == arg && offArg2 == arg1) {
                    return true;
                }
            }
            return false;
        } finally {
            this.lock.unlock();
        }
    }
}
