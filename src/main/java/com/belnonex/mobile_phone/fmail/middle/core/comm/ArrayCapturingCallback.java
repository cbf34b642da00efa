/*
 * Turns operation-22 callbacks into onOperation17Progress calls on a chained listener, adding
 * counts from four one-element int arrays that the caller also holds. Progress calls record their
 * totalCount and outboxUnread, and the completion call replays them. For the completion to carry
 * real counts, progress must come first.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class ArrayCapturingCallback extends MessagingListener {
    final MessagingListener delegate;
    final int[] firstValues;
    final int[] secondValues;
    /**
     * savedFirst and savedSecond are written here. firstValues and secondValues are only read, at
     * index 0.
     */
    final int[] savedFirst;
    final int[] savedSecond;

    ArrayCapturingCallback(
            MessagingController controller, 
            final int[] unreadAfterOutput, final int[] outboxAfter,
            final MessagingListener chainedListener, 
            final int[] unreadBeforeOutput, final int[] outboxBefore) {
        
        // Parameters cross over to differently named fields: unreadAfterOutput becomes savedFirst
        // and unreadBeforeOutput becomes firstValues.
        savedFirst = unreadAfterOutput;
        savedSecond = outboxAfter;
        delegate = chainedListener;
        firstValues = unreadBeforeOutput;
        secondValues = outboxBefore;
    }

    @Override
    public void onOperation22Completed(long
            accountId
            , final long
            folderId, 
                        long[] ids
            , long[] otherIds
            , int[] types
            , long[] targetIds, boolean finished) {
        // Each saved count is sent twice, in adjacent positions, with -1 and -1L in the slots
        // progress fills. For example, after progress with totalCount 40 and outboxUnread 3, this
        // passes 40, 40, 3, 3.
        delegate.onOperation17Progress(
                accountId
                , folderId, -1
                , -1L
                , firstValues[0]
                , secondValues[0]
                , savedFirst[0]
                , savedFirst[0]
                , savedSecond[0]
                , savedSecond[0], ids, otherIds, types, targetIds, finished);
        // Reset after forwarding, so a second completion with no progress in between sends zeros.
        savedFirst[0] = 0;
        savedSecond[0] = 0;
    }

    @Override
    public void onOperation22Progress(final long
            accountId
            , final long
            folderId
            , final int lastOutboxUnread, final long lastSyncTime,
             final int downloaded, final int totalCount,
              final int unreadInCloud, int outboxUnread)
    {
        savedFirst[0] = totalCount;
        savedSecond[0] = outboxUnread;
        delegate.onOperation17Progress(
                accountId
                , folderId, lastOutboxUnread
                             , lastSyncTime
                             , firstValues[0]
                             , secondValues[0]
                             , downloaded
                             , totalCount
                             , unreadInCloud
                             , outboxUnread
                             , null , null, null, 
                             null, false);
    }
}
