/*
 * Refreshes the folder list of one account from its server and reports the run as operation 3 or
 * 13, chosen by op. The IMAP IDLE pool is polled up to 24 times at 5-second intervals, 120 seconds
 * in all, and then shut down, so the update runs while the pool is stopped. The account is read
 * from AccountDatabase, prepared, and passed to controller.updateMailboxes. Any failure, including
 * a cancel or an interrupted sleep, goes to the matching failure callback and to
 * controller.handleError.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.CoreDebugCallBackApplication;
import com.belnonex.mobile_phone.fmail.middle.MessageCodes;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ImapIdlePool;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;

/**
 * Background task: update the folder/mailbox list of an account.
 */
class UpdateMailboxListTask implements Runnable {

    final MessagingController controller;
    final long                accountId;
    /** The operation reported: 13, or 3 when the account sync asked for the list. */
    final int                 op;

    UpdateMailboxListTask(MessagingController controller, long accountId, int op) {
        this.controller = controller;
        this.accountId  = accountId;
        this.op         = op;
    }

    @Override
    public void run() {
        CoreDebugCallBackApplication.logCode(
                MessageCodes.MessagingController_updateMailboxList_run);

        // Any op other than 3 reports as operation 13, here and in the completion and failure
        // callbacks.
        if (op == 3) {
            controller.listeners.onOperation3Started(accountId);
        } else {
            controller.listeners.onOperation13Started(accountId);
        }

        try {
            ImapIdlePool imapIdlePool = ImapIdlePool.getInstance(controller.context);
            // Each pass checks for a cancel before sleeping, so a cancel is noticed no later than
            // one 5-second sleep after it happens.
            for (int i = 0;
                 i < 24
                 && imapIdlePool.isBusy();
                 i++) {
                MessagingController.checkCanceled();
                Thread.sleep(5000L);
            }

            // If the pool is still busy after the last wait, the task fails with
            // CommException(132) without shutting the pool down; the finally block still calls
            // resume and start on it.
            if (imapIdlePool.isBusy()) {
                throw new CommException(132);
            }

            imapIdlePool.shutdown();

            MessagingController.checkCanceled();
            Account account = AccountDatabase.getAccountInfoById(accountId);

            // A missing account fails with CommException(402), after the pool has already been
            // shut down.
            if (account == null) {
                throw new CommException(402);
            }

            controller.prepareAccount(account);

            // try to update mailbox
            controller.updateMailboxes(account, controller.listeners, "");
            // Update was successful
            MessagingController.checkCanceled();
            if (op == 3) {
                controller.listeners.onOperation3Completed(accountId);
            } else {
                controller.listeners.onOperation13Completed(accountId);
            }

        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.updateMailboxList()", e);
            if (op == 3) {
                controller.listeners.onOperation3Failed(accountId, e, controller.getErrorType());
            } else {
                controller.listeners.onOperation13Failed(accountId, e, controller.getErrorType());
            }
            controller.handleError(e);
        } finally {
            // The update has ended: IDLE resumes on the folders of the accounts set to push.
            ImapIdlePool imapIdlePool = ImapIdlePool.getInstance(controller.context);
            imapIdlePool.resume();
            imapIdlePool.start(true, true);
        }
    }
}
