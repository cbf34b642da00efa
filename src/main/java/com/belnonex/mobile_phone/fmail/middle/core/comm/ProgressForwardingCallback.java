/*
 * Forwards sync progress to a delegate listener and stores the latest displayIndex and syncType in
 * one-element arrays that the caller owns. The delegate call also carries the values of the two
 * sink arrays as read at the moment of the call.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Class used to forward progress information.
 */
class ProgressForwardingCallback extends MessagingListener {
    private final int[] lastIds;
    private final int[] lastCounts;
    private final MessagingListener delegate;
    private final int[] idsSink;
    private final int[] countsSink;

    /**
     * コンストラクタ.
     * @param com MessagingController
     * @param lastIds int[]
     * @param lastCounts int[]
     * @param delegate MessagingListener
     * @param idsSink int[]
     * @param countsSink int[]
     */
    ProgressForwardingCallback(MessagingController com, int[] lastIds, int[] lastCounts,
            MessagingListener delegate, int[] idsSink, int[] countsSink) {
        this.lastIds = lastIds;
        this.lastCounts = lastCounts;
        this.delegate = delegate;
        this.idsSink = idsSink;
        this.countsSink = countsSink;
    }

    @Override
    public void onOperation22Progress(long accountId, long folderId, int mailboxKouzai, long newCount,
            int messageIndex, int displayIndex, int totalCount, int syncType) {
        // The arrays are shared by reference, so the creator sees these values later. For example,
        // displayIndex 4 and syncType 2 leave lastIds[0]=4 and lastCounts[0]=2.
        lastIds[0] = displayIndex;
        lastCounts[0] = syncType;
        delegate.onOperation17Progress(accountId, folderId, mailboxKouzai, newCount, 
                idsSink[0], countsSink[0],
                messageIndex, displayIndex, totalCount, syncType, null, null, null, 
                null, false);
    }
}
