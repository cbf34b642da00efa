/*
 * Relays operation-17 progress from one account's task to the controller's listeners as
 * operation-30 progress. It replaces the first two counts with unreadCounts[0] and totalCounts[0].
 * Each update with a real message id is also queued onto the controller's syncResult lists. The
 * arrays are read on every call, so changes the owner makes to their first entries appear in later
 * reports.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class StatusCollector extends MessagingListener {
    
    final AllAccountOldMessageTask owner;
    
    final int[] unreadCounts;
    
    final int[] totalCounts;

    StatusCollector(AllAccountOldMessageTask parent, int[] unread, int[] total) {
        super();
        owner = parent;
        unreadCounts = unread;
        totalCounts = total;
    }

    @Override
    public void onOperation17Progress(long mailboxId, long folderId, int status, long messageId,
            int count1, int count2, int count3, int count4, int count5, int count6,
            long uid[], long size[], int flag[], long timestamp[], boolean refreshing) {
        // The status and messageId arguments are not forwarded. Only the ids, the six counts, the
        // arrays and the refreshing flag pass through.
        owner.controller.listeners.onOperation30Progress(mailboxId, folderId, unreadCounts[0], totalCounts[0],
            count1, count2, count3, count4, count5, count6,
            uid, size, flag, timestamp, refreshing);
        // A messageId of -1 queues nothing. Otherwise the four lists of syncResult grow together,
        // so index i in each belongs to one update.
        if (messageId != -1L) {
            owner.controller.syncResult.accountIdList.add(Long.valueOf(mailboxId));
            owner.controller.syncResult.folderIdList.add(Long.valueOf(folderId));
            owner.controller.syncResult.typeList.add(Integer.valueOf(status));
            owner.controller.syncResult.messageIdList.add(Long.valueOf(messageId));
        }
    }
}
