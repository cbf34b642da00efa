/*
 * Loads every mailbox of one account through the controller and reports the new messages found as
 * four index-aligned arrays. An inner listener relays each onOperation17Progress event as
 * onOperation27Progress. For events with a real message id it also appends the ids to the
 * controller's shared syncResult lists and marks the account as having new mail. When countUnread
 * is set, the account's mail count limit from settings is passed to loadMailboxes; otherwise 0 is
 * passed. On failure the ids gathered so far in syncResult are reported with the error.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import app.common.util.log.Logger;

class UpdateAccountViewMailboxTask implements Runnable {
    final MessagingController controller;
    final long mAccountId;
    final boolean countUnread;
    final MessagingListener callback;

    UpdateAccountViewMailboxTask(MessagingController controller, long accountId, boolean countUnread, MessagingListener callback) {
        this.controller = controller;
        this.mAccountId = accountId;
        this.countUnread = countUnread;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.controller.listeners.onOperation27Started(this.mAccountId);
        // Reset before loading, so the failure path reports only ids from this run.
        this.controller.syncResult = new SyncResult();
        // A one-element array lets the anonymous listener change it. Once it is true, the database
        // flag is not written again during this run.
        final boolean[] newArrivalMailSaved = {false};
        MessagingListener sync = new MessagingListener() {
            @Override // com.belnonex.mobile_phone.fmail.middle.core.comm.MessagingListener
            public void onOperation17Progress(long accountId, long folderId, int type, long messageId, int count, int arg6, int arg7, int arg8, int arg9, int arg10, long[] arg11, long[] arg12, int[] arg13, long[] arg14, boolean arg15) {
                UpdateAccountViewMailboxTask.this.controller.listeners.onOperation27Progress(accountId, folderId, type, messageId, count, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15);
                // A message id of -1 marks an event with no message, which is relayed but not
                // recorded.
                if (messageId != -1) {
                    // The four lists are appended together, so entry i of each describes the same
                    // message.
                    UpdateAccountViewMailboxTask.this.controller.syncResult.folderIdList.add(Long.valueOf(folderId));
                    UpdateAccountViewMailboxTask.this.controller.syncResult.messageIdList.add(Long.valueOf(messageId));
                    UpdateAccountViewMailboxTask.this.controller.syncResult.typeList.add(Integer.valueOf(type));
                    UpdateAccountViewMailboxTask.this.controller.syncResult.accountIdList.add(Long.valueOf(accountId));
                    if (!newArrivalMailSaved[0]) {
                        try {
                            AccountDatabase.setNewArrivalMailExist(accountId, true);
                            // Set only after the write succeeds, so a failed write is tried again
                            // on the next message.
                            newArrivalMailSaved[0] = true;
                        } catch (DatabaseException e) {
                            Logger.error("Db access error. continue..");
                        }
                    }
                }
            }
        };
        try {
            MessagingController.checkCanceled();
            Account account = AccountDatabase.getAccountInfoById(this.mAccountId);
            this.controller.prepareAccount(account);
            int maxFolderMessages = 0;
            if (this.countUnread) {
                maxFolderMessages = SettingsStore.getShowMailCountLimit(this.mAccountId);
            }
            // sync collects progress, and this.callback is passed along as a second listener.
            SyncResult[] results = this.controller.loadMailboxes(account, maxFolderMessages, sync, this.callback);
            int totalCount = 0;
            for (SyncResult result : results) {
                // Entries without messageIds are skipped, but each entry itself must be non-null.
                // For example, results holding 4 ids, null and 1 id give arrays of length 5.
                if (result.messageIds != null) {
                    totalCount += result.messageIds.length;
                }
            }
            long[] accountIds = new long[totalCount];
            long[] folderIds = new long[totalCount];
            int[] types = new int[totalCount];
            long[] messageIds = new long[totalCount];
            int index = 0;
            for (SyncResult result : results) {
                if (result.messageIds != null) {
                    // Each result's accountIds, folderIds and types must be at least as long as
                    // its messageIds.
                    for (int i = 0; i < result.messageIds.length; i++) {
                        accountIds[index] = result.accountIds[i];
                        folderIds[index] = result.folderIds[i];
                        types[index] = result.types[i];
                        messageIds[index] = result.messageIds[i];
                        index++;
                    }
                }
            }
            this.controller.listeners.onOperation27Completed(this.mAccountId, accountIds, folderIds, types, messageIds);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.updateViewMailbox()", e);
            this.controller.syncResult.finish();
            this.controller.listeners.onOperation27Failed(this.mAccountId, e, this.controller.getErrorType(), this.controller.syncResult.accountIds, this.controller.syncResult.folderIds, this.controller.syncResult.types, this.controller.syncResult.messageIds);
            this.controller.handleError(e);
        }
    }
}
