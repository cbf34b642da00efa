/*
 * Turns mailbox-update callbacks into operation-27 progress callbacks on a delegate listener.
 * Counts from a progress call are held in shared one-element arrays so that the following
 * completion call can repeat them. The two uid arrays are read at index 0 on each call, so the
 * caller may change them between calls.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.CoreDebugCallBackApplication;
import com.belnonex.mobile_phone.fmail.middle.MessageCodes;

class UpdateListener extends MessagingListener {
    final MessagingListener delegate;
    final int[] uidsBefore;
    final int[] uidsAfter;
    final int[] seenFlags;
    final int[] answeredFlags;

    UpdateListener(MessagingController controller, int[] seenFlags, int[] answeredFlags, MessagingListener delegate, int[] uidsBefore, int[] uidsAfter) {
        this.seenFlags = seenFlags;
        this.answeredFlags = answeredFlags;
        this.delegate = delegate;
        this.uidsBefore = uidsBefore;
        this.uidsAfter = uidsAfter;
    }

    /**
     * Passes each stored count twice, then zeroes them, so a completion with no progress call
     * before it reports 0. The bare uidsAfter and uidsBefore are this call's arrays, passed
     * through, while this.uidsBefore[0] and this.uidsAfter[0] come from the fields.
     */
    @Override
    public void onOperation22Completed(long accountId, long boxId, long[] uidsAfter, long[] uidsBefore, int[] messageCounts, long[] newMessages, boolean changed) {
        CoreDebugCallBackApplication.logCode(MessageCodes.MessagingController_updateAllMailboxTransaction_updateMailboxFinished);
        delegate.onOperation27Progress(
                accountId,
                boxId,
                -1,
                -1,
                this.uidsBefore[0],
                this.uidsAfter[0],
                seenFlags[0],
                seenFlags[0],
                answeredFlags[0],
                answeredFlags[0],
                uidsAfter,
                uidsBefore,
                messageCounts,
                newMessages,
                changed
        );
        seenFlags[0] = 0;
        answeredFlags[0] = 0;
    }

    @Override
    public void onOperation22Progress(long accountId, long mailboxId, int commError, long folderId, int unreadCount, int flaggedCount, int previousUnreadCount, int previousFlaggedCount) {
        seenFlags[0] = flaggedCount;
        answeredFlags[0] = previousFlaggedCount;
        delegate.onOperation27Progress(accountId, mailboxId, commError, folderId, uidsBefore[0], uidsAfter[0], unreadCount, flaggedCount, previousUnreadCount, previousFlaggedCount, null, null, null, null, false);
    }
}
