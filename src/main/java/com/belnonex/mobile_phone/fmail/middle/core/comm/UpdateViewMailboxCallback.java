/*
 * Forwards per-item receive progress while mailboxes are refreshed for all accounts. In the
 * forwarded call it replaces the receive status and size with the account position and account
 * count that UpdateViewMailboxTask writes into the shared index and count arrays. Items whose size
 * is not -1 are appended to the controller's syncResult.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

import app.common.util.log.Logger;

/**
 * Callback while receiving messages.
 */
class UpdateViewMailboxCallback extends MessagingListener {

    private final int[] index;
    private final int[] count;
    /**
     * The task resets this flag before each account, so the new-mail flag is written once per
     * account rather than once per run. A failed write leaves it false so that it is tried again.
     */
    private final boolean[] done;
    private final UpdateViewMailboxTask owner;

    UpdateViewMailboxCallback(UpdateViewMailboxTask con, int[] index, int[] count, boolean[] done) {
        owner = con;
        this.index = index;
        this.count = count;
        this.done = done;
    }

    @Override
    public void onOperation17Progress(long accountId, long mailboxId, int receiveStatus,
            long receiveSize, int numberOfMessages, int storeFlag, int notificationFlag,
            int storeFailedFlag, int howTo, int paneNum, long[] ids, long[] uids, 
            int[] statuses, long[] sizes, boolean detailedFlag) {
        owner.owner.listeners.onOperation29Progress(accountId, mailboxId, index[0], count[0],
                numberOfMessages, storeFlag, notificationFlag,
                storeFailedFlag, howTo, paneNum, ids, uids, statuses, sizes, detailedFlag);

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
                    Logger.error("Db access error. continue..");
                }
            }
        }
    }
}
