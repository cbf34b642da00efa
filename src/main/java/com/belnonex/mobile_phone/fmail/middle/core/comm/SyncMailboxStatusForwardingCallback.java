/*
 * Relays folder progress from a SyncMailboxStatusTask to that task's controller listeners, passing
 * all six arguments unchanged.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class SyncMailboxStatusForwardingCallback extends MessagingListener {
    final SyncMailboxStatusTask owner;

    SyncMailboxStatusForwardingCallback(SyncMailboxStatusTask task) {
        owner = task;
    }

    /**
     * Synchronized on this callback, so concurrent progress reports are forwarded one at a time.
     */
    @Override
    public synchronized void onOperation12Progress(
            final long
            accountId
            , final long
            folderId
            ,final int downloaded, final int totalCount, 
                        final int onServer, int totalUnread) 
    {
        owner.controller.listeners.onOperation12Progress(accountId
                , folderId, downloaded, totalCount, onServer, totalUnread);
    }

}
