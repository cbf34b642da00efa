/*
 * Relays per-message receive progress from a mailbox sync to the controller's listeners. It
 * records each received item in the controller's shared syncResult and marks the account as having
 * new mail the first time an item arrives.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

import app.common.util.log.Logger;

/**
 * Callback while receiving messages.
 */
class MessageListCallback extends MessagingListener {

    /**
     * One-element array shared with UpdateSelectedMailboxesTask, so the new-mail flag is written
     * successfully at most once per run, across all mailboxes.
     */
    private final boolean[] done;
    private final UpdateSelectedMailboxesTask owner;

    MessageListCallback(UpdateSelectedMailboxesTask con, boolean[] done) {
        owner = con;
        this.done = done;
    }

    @Override
    public synchronized void onOperation22Progress(long accountId, long mailboxId, int receiveStatus,
            long receiveSize, int numberOfMessages, int storeFlag, int notificationFlag,
            int storeFailedFlag) {
        owner.owner.listeners.onOperation4Progress(accountId, mailboxId, receiveStatus, receiveSize,
                numberOfMessages, storeFlag, notificationFlag, storeFailedFlag);

        // A receiveSize of -1 is forwarded but not recorded. Any other value appends one entry to
        // each of the four parallel lists, and receiveSize goes into messageIdList.
        if (receiveSize != -1) {
            owner.owner.syncResult.accountIdList.add(accountId);
            owner.owner.syncResult.folderIdList.add(mailboxId);
            owner.owner.syncResult.typeList.add(receiveStatus);
            owner.owner.syncResult.messageIdList.add(receiveSize);

            if (!this.done[0]) {
                try {
                    AccountDatabase.setNewArrivalMailExist(accountId, true);
                    this.done[0] = true;
                } catch (DatabaseException e) {
                    // A failed write leaves done false, so the next recorded item tries again.
                    Logger.error("Db access error. continue..");
                }
            }
        }
    }

    @Override
    public void onOperation22Completed(long accountId, long folderId, long[] uids, long[] folderIds,
            int[] counts, long[] flags, boolean complete) {
    }
}
