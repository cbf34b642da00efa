package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Passes folder count changes through to the listener of the owner's controller.
 */
class ForwardingCallback3 extends MessagingListener {
    final MailboxUpdateRequest owner;

    ForwardingCallback3(MailboxUpdateRequest y) {
        owner = y;
    }

    /**
     * synchronized, so calls made through this instance reach the controller's listener one at a
     * time.
     */
    @Override
    public synchronized void folderCountsChanged(
            final long
            accountId
            , final long
            folderId
            ,final int downloaded, final int totalCount, 
                        final int onServer, int totalUnread) 
    {
        owner.controller.listeners.folderCountsChanged(accountId
                , folderId, downloaded, totalCount, onServer, totalUnread);
    }

}
