/*
 * Synchronises a list of mailboxes of one account in order and sends started, then completed or
 * failed, notifications to the controller's listeners. Each run replaces the controller's
 * syncResult, which MessageListCallback fills as items arrive. On success the task reports the
 * last mailbox's result; on failure it reports the partial lists collected so far.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

/**
 * Task to update a mailbox.
 * 
 */
class UpdateSelectedMailboxesTask implements Runnable {

    private final long accountId;
    private final long[] mailboxIds;
    private final boolean checkFlags;
    private final MessagingListener callback;

    final MessagingController owner;
    /**
     * コンストラクタ.
     * @param com MessagingController
     * @param accountId long
     * @param mailboxIds long[]
     * @param checkAllFlag boolean
     * @param callback MessagingListener
     */
    UpdateSelectedMailboxesTask(MessagingController com, long accountId, long[] mailboxIds,
            boolean checkAllFlag, MessagingListener callback) {
        owner = com;
        this.accountId = accountId;
        this.mailboxIds = mailboxIds;
        this.checkFlags= checkAllFlag;
        this.callback = callback;
    }

    @Override
    public void run() {
        // mailboxIds must not be empty. Element 0 is read before the try, so an empty array throws
        // out of run with no failed notification.
        owner.listeners.onOperation4Started(accountId,
                this.mailboxIds[0]);
        this.owner.syncResult = new SyncResult();
        long mailboxId = 0;
        
        try {
            MessagingController.checkCanceled();
            Account account = AccountDatabase.getAccountInfoById(accountId);
            owner.prepareAccount(account);

            // One flag and one callback serve every mailbox, so the new-mail marker is set at most
            // once per run.
            boolean[] done = new boolean[]{false};
            MessageListCallback mailboxCallback = new MessageListCallback(this, done);

            // The limit stays zero when checkFlags is false; otherwise it is the account's
            // configured display limit.
            int limit = 0;
            if (this.checkFlags) {
                limit = SettingsStore.getShowMailCountLimit(accountId);
            }
            
            Folder folder = null;
            SyncResult result = null;

            for (int i = 0; i < mailboxIds.length; i++) {
                // mailboxId is kept outside the loop so that a failure names the mailbox being
                // synced, or 0 if the failure comes before the loop.
                mailboxId = mailboxIds[i];

                // receive server type 0 uses the POP3 folder table
                if (account.receiveServer.protocol == 0) {
                    folder = FolderDao.getFolderInfo(accountId, mailboxId);
                } else {
                    folder = FolderLookup.getFolder(accountId, mailboxId);
                }
                // Only the last syncFolder result is kept. For example, for IDs {3, 7} the
                // completed call carries folder 7 and its result.
                result = owner.syncFolder(account, folder, limit, mailboxCallback, callback);
            }
            MessagingController.checkCanceled();
            
            owner.listeners.onOperation4Completed(account.id, folder.id, result.accountIds, 
                    result.folderIds, result.types, result.messageIds, result.complete);
            

        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.updateMailbox()", e);
            // finish() is called before the accountIds, folderIds, types and messageIds arrays are
            // passed on, so items gathered before the error are still reported.
            this.owner.syncResult.finish();
            owner.listeners.onOperation4Failed(accountId, mailboxId, e,
                    owner.getErrorType(),
                    owner.syncResult.accountIds, owner.syncResult.folderIds, 
                    owner.syncResult.types, owner.syncResult.messageIds);
            owner.handleError(e);
        }
    }
}
