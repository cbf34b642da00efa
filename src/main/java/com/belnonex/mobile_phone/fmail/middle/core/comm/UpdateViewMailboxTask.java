/*
 * Refreshes the mailboxes of every account in order-number order, skipping excluded IDs, and
 * reports started, completed or failed to the controller's listeners. The shared index, count and
 * done arrays let UpdateViewMailboxCallback tag progress with the account position and handle the
 * per-account new-mail flag, while syncResult collects received items across all accounts. Most
 * per-account errors are logged and the loop moves on, but certain CommException codes and one
 * database error code abort the whole run.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

import app.common.util.log.Logger;

/**
 * Task to update the mailboxes of all accounts for the view.
 * 
 */
class UpdateViewMailboxTask implements Runnable {

    private final boolean includeCount;
    /**
     * Account IDs to skip, compared against each account's id. When null, no account is skipped.
     */
    private final int[] excludedIds;
    private final MessagingListener callback;
    
    final MessagingController owner;

    /**
     * コンストラクタ.
     * @param com MessagingController
     * @param excludedArray int[]
     * @param includeUnread boolean
     * @param callback MessagingListener
     */
    UpdateViewMailboxTask(MessagingController com, int[] excludedArray, boolean includeUnread,
            MessagingListener callback) {
        owner = com;
        this.excludedIds = excludedArray;
        this.includeCount = includeUnread;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.listeners.onOperation29Started();
        
        int[] index = new int[1];
        int[] count = new int[1];
        this.owner.syncResult = new SyncResult();
        
        boolean[] done = new boolean[]{false};

        UpdateViewMailboxCallback mailboxCallback = 
            new UpdateViewMailboxCallback(this, index, count, done);

        try {
            MessagingController.checkCanceled();
            Account[] accounts = AccountDatabase.getAccountInfoListByOrderNumber();
            long[] lastAccount = null;
            // A null account list gives a completed call with four nulls, and syncResult.finish()
            // is not called.
            if (accounts == null) {
                owner.listeners.onOperation29Completed(null, null, null, null);
                return;
            }
            // count[0] counts all accounts, excluded ones included, so forwarded progress sees a
            // total such as 3 even when one account is skipped.
            count[0] = accounts.length;
            
            int skippedCount = 0;
            for (int i = 0; i < count[0]; i++) {
                if (excludedIds != null) {
                    int j;
                    for (j = 0; j < excludedIds.length; j++) {
                        if (excludedIds[j] == accounts[i].id) {
                            break;
                        }
                    }
                    // A j below the array length means a match was found before the search ran
                    // out.
                    if (j < excludedIds.length) {
                        skippedCount++;
                        continue;
                    }
                }
                
                done[0] = false;

                int limit = 0;
                if (includeCount) {
                    limit = SettingsStore.getShowMailCountLimit(accounts[i].id);
                }

                // index[0] is the position in the full list. For example, with three accounts and
                // account 1 excluded, the positions reported are 0 and 2.
                index[0] = i;

                try {
                    owner.loadMailboxes(accounts[i], limit, mailboxCallback, callback);
                } catch (Exception e) {
                    if (e instanceof CommException) {
                        CommException com0 = (CommException) e;
                        int errorCode = com0.getErrorCode();
                        // These codes end the whole run: they are rethrown, reach the outer catch
                        // and produce onOperation29Failed.
                        switch (errorCode) {
                        case 110:
                        case 111:
                        case 114:
                        case 118:
                        case 402:
                        case 406:
                        case 408:
                        case 409:
                        case 501:
                        case 502:
                        case 503:
                        case 504:
                            throw e;
                        case 113:
                            // Code 113 aborts only when the single account in the list is a
                            // carrier account. Otherwise it falls through, is logged like the
                            // other codes, and the loop continues.
                            if (accounts[i].carrierAccount && count[0] == 1) {
                                throw e;
                            }
                            // fall through
                        default:
                            Logger.error("updateViewMailboxTransaction is failed default."
                                    + com0.getErrorCode());
                        }
                    }

                    if (e instanceof DatabaseException) {
                        DatabaseException dbe = (DatabaseException) e;

                        int exceptionType;
                        // Only error code -3 becomes CommException(405), which aborts the run. Any
                        // other database code is logged and the next account is tried.
                        if (dbe.getErrorCode() != -3) {
                            exceptionType = -1;
                        } else {
                            exceptionType = 405;
                        }

                        Logger.error("updateAccountsForViewMailbox is failed."
                                + "exceptionType=" + exceptionType);

                        if (exceptionType != -1) {
                            throw new CommException(exceptionType);
                        }
                    }
                    Logger.error("updateViewMailboxTransaction is failed." + e.getMessage());
                    Logger.error("continue..");
                }
            }            
            
            // Equal counts mean every account was excluded or the list was empty, so completion
            // carries nulls and syncResult is not finished.
            if (skippedCount == count[0]) {
                owner.listeners.onOperation29Completed(null, null, null, null);
                return;
            }

            owner.syncResult.finish();

            long[] folderIds = null;
            int[] counts = null;
            long[] flags = null;
            // The arrays are passed only when at least one item was recorded; otherwise all four
            // arguments stay null.
            if (owner.syncResult.messageIds != null  && 
                    owner.syncResult.messageIds.length > 0) {
                lastAccount = owner.syncResult.accountIds;
                folderIds = owner.syncResult.folderIds;
                counts = owner.syncResult.types;
                flags = owner.syncResult.messageIds;
            }
            MessagingController.checkCanceled();
            owner.listeners.onOperation29Completed(lastAccount, folderIds, counts, flags);

        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController."
                    + "updateAllAccountForViewMailbox()", e);
            // finish() runs before the arrays are read, so the failure report includes items from
            // accounts already processed.
            owner.syncResult.finish();
            owner.listeners.onOperation29Failed(e, owner.getErrorType(),
                    owner.syncResult.accountIds, 
                    owner.syncResult.folderIds, owner.syncResult.types, 
                    owner.syncResult.messageIds);
            
            owner.handleError(e);
        }
    }
}
