/*
 * Turns per-mailbox operation-22 callbacks into operation-31 progress reports on the controller's
 * listeners, adding account, mailbox and folder types and a state read from shared arrays. Every
 * count and type lives in a one-element array passed in by reference. Values written by the holder
 * of the same arrays are seen here, and counts written here are seen there. Progress calls that
 * carry a real message id also record that message in controller.syncResult and, once per shared
 * flag, mark the account as having new mail in the database.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

class MessageListCallbackAdapter extends MessagingListener {

    final AllAccountSyncMailboxTask task;
    final int[]       newCounts;
    final int[]       totalCounts;
    final int[]       unreadCounts;
    final int[]       deletedCounts;
    final int[]       accountTypes;
    final int[]       mailboxTypes;
    final int[]       folderTypes;
    final int[]       states;
    final boolean[]   syncedFlag;

    MessageListCallbackAdapter(
            AllAccountSyncMailboxTask task,
            int[]       newCounts,
            int[]       totalCounts,
            int[]       unreadCounts,
            int[]       deletedCounts,
            int[]       accountTypes,
            int[]       mailboxTypes,
            int[]       folderTypes,
            int[]       states,
            boolean[]   syncedFlag) {
        this.task          = task;
        this.newCounts     = newCounts;
        this.totalCounts   = totalCounts;
        this.unreadCounts  = unreadCounts;
        this.deletedCounts = deletedCounts;
        this.accountTypes  = accountTypes;
        this.mailboxTypes  = mailboxTypes;
        this.folderTypes   = folderTypes;
        this.states        = states;
        this.syncedFlag    = syncedFlag;
    }

    @Override
    public void onOperation22Completed(
            long    accountId,
            long    mailboxId,
            long[]  uids,
            long[]  folderIds,
            int[]   flags,
            long[]  messageIds,
            boolean allDone) {

        newCounts[0]     = totalCounts[0];
        unreadCounts[0]  = deletedCounts[0];

        // The completion report carries the caller's arrays and allDone, whereas progress reports
        // send null arrays and false.
        task.controller.listeners.onOperation31Progress(
                accountId, mailboxId,
                accountTypes[0], mailboxTypes[0], folderTypes[0], states[0],
                newCounts[0], totalCounts[0], unreadCounts[0], deletedCounts[0],
                uids, folderIds, flags, messageIds, allDone);
    }

    /**
     * Synchronized on this adapter, so progress calls on it run one at a time, including the list
     * appends and the flag check below. onOperation22Completed takes no lock.
     */
    @Override
    synchronized public void onOperation22Progress(
            long accountId,
            long mailboxId,
            int  flag,
            long messageId,
            int  newCount,
            int  totalCount,
            int  unreadCount,
            int  deletedCount) {

        newCounts[0]     = newCount;
        totalCounts[0]   = totalCount;
        unreadCounts[0]  = unreadCount;
        deletedCounts[0] = deletedCount;

        // Report progress to callback
        task.controller.listeners.onOperation31Progress(
                accountId, mailboxId,
                accountTypes[0], mailboxTypes[0], folderTypes[0], states[0],
                newCounts[0], totalCounts[0], unreadCounts[0], deletedCounts[0],
                null, null, null, null, false);

        // -1L means the call carries no new message and only updates the counts.
        if (messageId != -1L) {
            // New mail arrived – collect for reporting
            task.controller.syncResult.accountIdList.add(Long.valueOf(accountId));
            task.controller.syncResult.folderIdList.add(Long.valueOf(mailboxId));
            task.controller.syncResult.typeList.add(Integer.valueOf(flag));
            task.controller.syncResult.messageIdList.add(Long.valueOf(messageId));

            // Persist the new-arrival flag for this account
            if (!syncedFlag[0]) {
                try {
                    AccountDatabase.setNewArrivalMailExist(accountId, true);
                    syncedFlag[0] = true;
                } catch (DatabaseException e) {
                    Logger.error("Db access error. continue..");
                }
            }
        }
    }
}
