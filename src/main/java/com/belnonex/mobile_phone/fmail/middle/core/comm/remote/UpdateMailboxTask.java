/*
 * Queued task that carries a full mailbox update to the bound service. The update covers identity
 * and a force flag, type, count, name, totals, unread count, revision and flags, folder type,
 * status, priority, paging limit and offset, mode and options. It also carries parallel arrays of
 * ids, sizes, flags and times, plus an enabled flag. Values are captured at scheduling time and
 * forwarded in one remote call when the drain thread reaches the task.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.os.RemoteException;

import app.common.util.log.Logger;

class UpdateMailboxTask implements Runnable {
    final ResultCommunicationClient owner;
    final int mailboxId;
    final boolean forceUpdate;
    final int type;
    final int count;
    final String mailboxName;
    final long total;
    final long unread;
    final long revision;
    final int flags;
    final int folderType;
    final int status;
    final int priority;
    final int limit;
    final int offset;
    final int mode;
    final int options;
    /**
     * The four arrays are stored by reference, so changes a caller makes to them before the task
     * runs are what the service receives.
     */
    final long[] ids;
    final long[] sizes;
    final int[] flagList;
    final long[] times;
    final boolean enabled;

    UpdateMailboxTask(ResultCommunicationClient owner, int mailboxId,
            boolean forceUpdate,int type, int count, String mailboxName, long total, long unread,
            long revision, int flags, int folderType, int status, int priority, int limit,
            int offset, int mode, int options, long[] ids, long[] sizes,
            int[] flagList, long[] times, boolean enabled) {
        this.owner = owner;
        this.mailboxId = mailboxId;
        this.forceUpdate = forceUpdate;
        this.type = type;
        this.count = count;
        this.mailboxName = mailboxName;
        this.total = total;
        this.unread = unread;
        this.revision = revision;
        this.flags = flags;
        this.folderType = folderType;
        this.status = status;
        this.priority = priority;
        this.limit = limit;
        this.offset = offset;
        this.mode = mode;
        this.options = options;
        this.ids = ids;
        this.sizes = sizes;
        this.flagList = flagList;
        this.times = times;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        try {
            // Parameter order must match the service interface exactly; several neighbouring
            // parameters share a type, so a swap would still compile.
            this.owner.service.notifyUpdateMailbox(mailboxId, forceUpdate,type,count,mailboxName,
                    total,unread,revision,flags,folderType,status,priority,limit,offset,mode,options, ids,
                    sizes, flagList, times,enabled);
        } catch (RemoteException e) {
            // A RemoteException is logged and the update is not retried.
            Logger.error(e.toString());
        }
    }
}
