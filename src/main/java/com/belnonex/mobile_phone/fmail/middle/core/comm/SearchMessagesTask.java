/*
 * Runs a message search for one account and reports the hits as four index-aligned arrays. It
 * signals the start, resets the controller's shared syncResult and loads the account. It rejects
 * any account whose receive protocol is not 1, then calls searchInternal with the stored folder,
 * conditions, local-only flag and sort settings. On any exception the ids gathered in syncResult
 * are finished and sent with the failure, and the controller then handles the error.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;

class SearchMessagesTask implements Runnable {
    final MessagingController controller;
    final long mAccountId;
    final long mFolderId;
    final SearchConditionInfo mSearchInfo;
    final boolean mLocalOnly;
    final int mSortField;
    final int mSortOrder;

    SearchMessagesTask(MessagingController controller, long accountId, long folderId, SearchConditionInfo searchInfo, boolean localOnly, int sortField, int sortOrder) {
        this.controller = controller;
        this.mAccountId = accountId;
        this.mFolderId = folderId;
        this.mSearchInfo = searchInfo;
        this.mLocalOnly = localOnly;
        this.mSortField = sortField;
        this.mSortOrder = sortOrder;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.controller.listeners.onOperation25Started(this.mAccountId);
        // A fresh SyncResult is set before any work, so the failure path reports only this run's
        // ids. The catch block reads it and needs it to be non-null.
        this.controller.syncResult = new SyncResult();
        try {
            // Cancellation is checked before the account lookup and again after the search, so a
            // cancel at either point ends in the failure path instead of a completion.
            MessagingController.checkCanceled();
            Account account = AccountDatabase.getAccountInfoById(this.mAccountId);
            this.controller.prepareAccount(account);
            if (account.receiveServer.protocol != 1) {
                // Protocol 1 is the only one searched here. Any other protocol fails with code 301
                // and goes through the catch below.
                throw new CommException(301);
            }
            this.controller.beginOperation();
            SyncResult[] results = this.controller.searchInternal(account, this.mFolderId, this.mSearchInfo, this.mLocalOnly, this.mSortField, this.mSortOrder);
            MessagingController.checkCanceled();
            // The first pass only counts, so the four arrays get exact sizes. Null results and
            // results without message ids are skipped. For example, results holding 3 and 2 ids give
            // arrays of length 5, in result order.
            int totalCount = 0;
            for (SyncResult result : results) {
                if (result != null && result.messageIds != null) {
                    totalCount += result.messageIds.length;
                }
            }
            long[] accountIds = new long[totalCount];
            long[] folderIds = new long[totalCount];
            int[] types = new int[totalCount];
            long[] messageIds = new long[totalCount];
            int index = 0;
            for (SyncResult result2 : results) {
                if (result2 != null && result2.messageIds != null) {
                    // Each result's accountIds, folderIds and types must be at least as long as
                    // its messageIds.
                    for (int i = 0; i < result2.messageIds.length; i++) {
                        accountIds[index] = result2.accountIds[i];
                        folderIds[index] = result2.folderIds[i];
                        types[index] = result2.types[i];
                        messageIds[index] = result2.messageIds[i];
                        index++;
                    }
                }
            }
            // Entry i of each of the four arrays describes the same hit.
            this.controller.listeners.onOperation25Completed(accountIds, folderIds, types, messageIds);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.searchMessages()", e);
            // finish() runs before its accountIds, folderIds, types and messageIds are read in the
            // next call.
            this.controller.syncResult.finish();
            this.controller.listeners.onOperation25Failed(this.mAccountId, e, this.controller.getErrorType(), this.controller.syncResult.accountIds, this.controller.syncResult.folderIds, this.controller.syncResult.types, this.controller.syncResult.messageIds);
            // The error is handled only after the listeners have been told of the failure.
            this.controller.handleError(e);
        }
    }
}
