/*
 * Runs an update of one account's mailboxes on a worker thread. It announces the start, pauses
 * IMAP IDLE, loads the account and syncs its mailboxes through the controller. On completion it
 * reports the message IDs from all sync results as flat arrays. Any exception is logged, reported
 * as a failure with the controller's own SyncResult and passed to handleError, and IDLE resumes in
 * every case.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ImapIdlePool;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class UpdateMailboxTask implements Runnable {
    final MessagingController controller;
    final long accountId;
    final boolean fullSync;
    final MessagingListener listener;

    UpdateMailboxTask(MessagingController controller, long accountId, boolean fullSync, MessagingListener listener) {
        this.controller = controller;
        this.accountId = accountId;
        this.fullSync = fullSync;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.controller.listeners.onOperation2Started(this.accountId);
        // A fresh SyncResult for each run; the failure path finishes it and reports its arrays, so
        // it must exist before anything can throw.
        this.controller.syncResult = new SyncResult();
        boolean[] cancelled = new boolean[]{false};
        SyncMessageCallback syncMessageCallback = new SyncMessageCallback(this, cancelled);
        try {
            ImapIdlePool idlepool = ImapIdlePool.getInstance(this.controller.context);
            // No update starts while an IDLE watcher is busy between its IDLE rounds; error 131
            // goes to the failure path. Otherwise IDLE is paused before the sync.
            if (idlepool.isBusy()) {
                throw new CommException(131);
            }
            idlepool.pause();
            // Cancellation is checked after IDLE is paused, so a cancelled run still reaches the
            // resume in finally.
            MessagingController.checkCanceled();
            Account accountInfo = AccountDatabase.getAccountInfoById(this.accountId);
            this.controller.prepareAccount(accountInfo);
            // Only a full sync uses the account's configured display limit; otherwise
            // loadMailboxes gets 0.
            int messageLimit = this.fullSync ? SettingsStore.getShowMailCountLimit(this.accountId) : 0;
            SyncResult[] syncResults = this.controller.loadMailboxes(accountInfo, messageLimit, syncMessageCallback, this.listener);
            long[] messageIds;
            long[] uidBefors;
            long[] uidAfters;
            int[] flags;
            // There are two passes. The first counts the message IDs and the second copies them
            // into flat arrays. For example, results holding 2, null and 3 IDs give arrays of
            // length 5. Each result's accountIds, folderIds and types must be at least as long
            // as its messageIds.
            int resultsLength = syncResults.length;
            int count = 0;
            int m = 0;
            while (m < resultsLength) {
                SyncResult resultInfo = syncResults[m];
                if(resultInfo.messageIds != null) {
                    count = count + resultInfo.messageIds.length;
                }
                m++;
            }
            messageIds = new long[count];
            uidBefors = new long[count];
            uidAfters = new long[count];
            flags = new int[count];
            resultsLength = syncResults.length;
            int index = 0;
            m = 0;
            while (m < resultsLength) {
                SyncResult resultInfo = syncResults[m];
                if(resultInfo.messageIds != null) {
                    for (int n = 0; n < resultInfo.messageIds.length; n++) {
                        messageIds[index] = resultInfo.messageIds[n];
                        // Values go by position: accountIds fill uidBefors, folderIds fill
                        // uidAfters and types fill flags, in the order the completion call passes
                        // them.
                        uidBefors[index] = resultInfo.accountIds[n];
                        uidAfters[index] = resultInfo.folderIds[n];
                        flags[index] = resultInfo.types[n];
                        index++;
                    }
                }
                m++;
            }
            // All four arrays have equal length and matching positions; if no result holds message
            // IDs, four empty arrays are reported.
            this.controller.listeners.onOperation2Completed(this.accountId, uidBefors, uidAfters, flags, messageIds);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.updateAllMailbox()", e);
            // The controller's SyncResult is finished before its accountIds, folderIds, types and
            // messageIds go to the failure callback along with the error type.
            this.controller.syncResult.finish();
            this.controller.listeners.onOperation2Failed(this.accountId, e, this.controller.getErrorType(), this.controller.syncResult.accountIds, this.controller.syncResult.folderIds, this.controller.syncResult.types, this.controller.syncResult.messageIds);
            this.controller.handleError(e);
        } finally {
            // The update has ended: IDLE resumes on the folders of the accounts set to push.
            ImapIdlePool idlepool = ImapIdlePool.getInstance(this.controller.context);
            // This also runs when the busy check threw 131 before pause was called, so resume and
            // start are then called with no pause before them.
            idlepool.resume();
            idlepool.start(true, true);
        }
    }
}
