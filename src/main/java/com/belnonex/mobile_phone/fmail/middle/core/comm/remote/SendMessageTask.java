/*
 * Queued task that reports one message to the bound service: its account, folder and message id,
 * its sent, received and modified times, flags, priority, size, attachment size, thread id and
 * status. All values are captured as final fields when scheduled and sent unchanged when the drain
 * thread runs it.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.os.RemoteException;

import app.common.util.log.Logger;

class SendMessageTask implements Runnable {
    /**
     * Client whose service reference is read only at run time, so it must be connected by then.
     */
    final ResultCommunicationClient owner;
    final int accountId;
    final int folderId;
    final String messageId;
    final long sentTime;
    final long receivedTime;
    final long modifiedTime;
    final int flags;
    final int priority;
    final long size;
    final long attachmentSize;
    final long threadId;
    final int status;

    SendMessageTask(ResultCommunicationClient owner, int accountId,int folderId,
            String messageId, long sentTime, long receivedTime, long modifiedTime, int flags,
            int priority, long size, long attachmentSize, long threadId, int status) {
        this.owner = owner;
        this.accountId = accountId;
        this.folderId = folderId;
        this.messageId = messageId;
        this.sentTime = sentTime;
        this.receivedTime = receivedTime;
        this.modifiedTime = modifiedTime;
        this.flags = flags;
        this.priority = priority;
        this.size = size;
        this.attachmentSize = attachmentSize;
        this.threadId = threadId;
        this.status = status;
    }

    @Override
    public void run() {
        try {
            // Arguments go out in the same order as the constructor takes them, so the two lists
            // must stay in step with the service method.
            this.owner.service.notifySendOneMessage(accountId, folderId, messageId, sentTime,
                    receivedTime, modifiedTime,  flags, priority,
                    size, attachmentSize, threadId, status);
        } catch (RemoteException e) {
            // The failure is logged and dropped; the notification is not retried or queued again.
            Logger.error(e.toString());
        }
    }
}
