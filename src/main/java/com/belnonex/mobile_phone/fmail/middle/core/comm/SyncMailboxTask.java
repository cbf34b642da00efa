/*
 * Runs a full synchronisation of one IMAP mailbox and sends started, then completed or failed,
 * notifications to the controller's listeners. It loads and prepares the account and rejects
 * protocols other than IMAP. It then builds a SyncSession, combines its status and starts it, and
 * finally runs a MessageSyncTask over the same store, folder and listener.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

/**
 * Task to synchronise a mailbox.
 */
class SyncMailboxTask implements Runnable {
    private final long accountId;
    private final long mailboxId;
    private final int limit;
    private final MessagingController owner;

    /**
     * コンストラクタ.
     * @param com MessagingController
     * @param accountId long
     * @param mailboxId long
     * @param limit int
     */
    SyncMailboxTask(MessagingController com, long accountId, long mailboxId, int limit) {
        owner = com;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.limit = limit;
    }

    @Override
    public void run() {
        // Started fires before the try, so each later Exception is reported through
        // onOperation11Failed.
        owner.listeners.onOperation11Started(accountId, mailboxId);
        try {
            MessagingController.checkCanceled();
            Account account = AccountDatabase.getAccountInfoById(accountId);
            owner.prepareAccount(account);

            // only IMAP accounts can be synchronised
            if (account.receiveServer.protocol != 1) {
                // Protocol 1 is the only value allowed here. Any other value fails the task with
                // CommException(301).
                throw new CommException(301);
            }

            ImapStore receiver = ImapStore.getInstance(
                    ImapStore.getStoreUri(account.receiveServer), owner.context, accountId);
            MessagingListener listener = new EmptyMessagingListener(this);
            Folder folder = FolderLookup.getFolder(accountId, mailboxId);
            SyncSession session = new SyncSession(owner, receiver, accountId, folder, listener);
            session.combineStatus();
            session.start();
            MessageSyncTask syncTask = new MessageSyncTask(
                    owner, receiver, account, folder, limit, listener);
            syncTask.execute(false, true);

            // A second cancel check runs before the completion notification is sent.
            MessagingController.checkCanceled();
            owner.listeners.onOperation11Completed(account.id, folder.id);

        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.syncMailBox()", e);
            // Failures report the account and mailbox IDs given to the constructor, because the
            // account or folder may not have been loaded yet. handleError then runs.
            owner.listeners.onOperation11Failed(
                    accountId, mailboxId, e, owner.getErrorType());
            owner.handleError(e);
        }

    }
}
