/*
 * Fetches older messages for each account in the order AccountDatabase lists them, skipping the
 * ids in accountIds, and reports the run through the controller's operation-30 callbacks. Each
 * account goes through controller.loadMailboxes with a StatusCollector that shares the index and
 * total arrays, so the collector can see which account is loading and how many were listed. New
 * messages gather in a fresh controller.syncResult, whose arrays are sent on completion or on
 * failure. Some CommException codes end the whole run; other failures are logged and the loop
 * moves on to the next account.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;

/**
 * Background task that fetches older messages across multiple accounts.
 * Accounts are processed in order-number sequence; an optional limit
 * can be applied per account.
 */
class AllAccountOldMessageTask implements Runnable {

    final MessagingController controller;
    final long[]              accountIds;   // accounts to skip
    final boolean             applyLimit;

    AllAccountOldMessageTask(
            MessagingController controller, long[] accountIds, boolean applyLimit) {
        this.controller = controller;
        this.accountIds = accountIds;
        this.applyLimit = applyLimit;
    }

    @Override
    public void run() {
        controller.listeners.onOperation30Started();

        // One-element arrays let the StatusCollector built below see updates this loop makes:
        // index[0] holds the current account's position and total[0] the number of accounts
        // listed.
        final int[] index = new int[1];
        final int[] total = new int[1];

        // A new SyncResult replaces the controller's previous one, so the ids reported at the end
        // come only from this run.
        controller.syncResult = new SyncResult();

        final MessagingListener listener = new StatusCollector(this, index, total);

        try {
            MessagingController.checkCanceled();
            Account[] accounts = AccountDatabase.getAccountInfoListByOrderNumber();
            // On a null list, completion is reported with four null arrays and nothing is loaded.
            if (accounts == null) {
                controller.listeners.onOperation30Completed(null, null, null, null);
                return;
            }

            // total counts every listed account, skipped ones included; the code-113 check below
            // relies on this count.
            total[0] = accounts.length;

            for (int i = 0; i < total[0]; i++) {
                // Linear search of accountIds: a match leaves j below the array length and the
                // account is skipped. A null accountIds skips nothing.
                if (accountIds != null) {
                    int j = 0;
                    for (; j < accountIds.length; j++) {
                        if (accountIds[j] == accounts[i].id) {
                            break;
                        }
                    }
                    if (j < accountIds.length) {
                        continue;
                    }
                }

                // Zero is passed when applyLimit is false; otherwise the per-account show-mail
                // count from SettingsStore is used.
                int limit = 0;
                if (applyLimit) {
                    limit = SettingsStore.getShowMailCountLimit(accounts[i].id);
                }

                index[0] = i;

                try {
                    controller.loadMailboxes(accounts[i], limit, listener, null);
                } catch (Exception e) {
                    // CommException codes 110, 111, 114, 118, 408, 409 and 501 to 504 are rethrown
                    // and end the run in the outer catch. Code 113 is rethrown only for a carrier
                    // account that is the only account listed. Any other code, and any other
                    // exception type, falls through to the log lines and the next account.
                    if (e instanceof CommException) {
                        int errorCode = ((CommException) e).getErrorCode();
                        if (errorCode == 110
                                || errorCode == 111) {
                            throw e;
                        } else if (errorCode == 113) {
                            // Carrier account + single account  =>  rethrow
                            if (accounts[i].carrierAccount && total[0] == 1) {
                                throw e;
                            }
                        } else if (errorCode == 114
                                || errorCode == 118
                                || errorCode == 408
                                || errorCode == 409) {
                            throw e;
                        } else {
                            switch (errorCode) {
                                case 501:
                                case 502:
                                case 503:
                                case 504:
                                    throw e;
                                default:
                                    break;
                            }
                        }
                    }

                    Logger.error("getOldMessageForViewMailboxTransaction is failed.");
                    Logger.error("continue..");
                }
            }

            // Both this path and the catch below call finish() before reading syncResult's arrays.
            // The four arguments are filled only when messageIds has at least one entry; otherwise
            // all stay null.
            controller.syncResult.finish();

            long[] uids       = null;
            long[] folderIds  = null;
            int[]  flags      = null;
            long[] messageIds = null;

            if (controller.syncResult.messageIds != null
                    && controller.syncResult.messageIds.length > 0) {
                uids       = controller.syncResult.accountIds;
                folderIds  = controller.syncResult.folderIds;
                flags      = controller.syncResult.types;
                messageIds = controller.syncResult.messageIds;
            }

            // A cancel noticed here skips the completion callback and goes to the catch, which
            // reports failure with whatever the run collected.
            MessagingController.checkCanceled();
            controller.listeners.onOperation30Completed(uids, folderIds, flags, messageIds);

        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage(
                    "MessagingController.getAllAccountOldMessageForViewMailbox()", e);
            // finish() is called here too, so the failure callback receives arrays for the
            // messages gathered before the exception.
            controller.syncResult.finish();
            controller.listeners.onOperation30Failed(
                    e, controller.getErrorType(),
                    controller.syncResult.accountIds,
                    controller.syncResult.folderIds,
                    controller.syncResult.types,
                    controller.syncResult.messageIds);
            controller.handleError(e);
        }
    }
}
