/*
 * Runs as a background job that reports the start, completion or failure of listener operation 34
 * for one account. When the account id is not -1 it reads the account record. A DatabaseException
 * from that read becomes a CommException, so the shared catch path logs it, notifies the listeners
 * with the controller's error type and passes it to the controller's error handler. Cancellation
 * is checked before and after the lookup.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

class AddressClearTask implements Runnable {
    final long accountId;
    final MessagingController controller;

    AddressClearTask(MessagingController controller, long accountId) {
        this.controller = controller;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        this.controller.listeners.onOperation34Started(this.accountId);
        try {
            MessagingController.checkCanceled();
            // An id of -1 skips the account lookup, so the task goes straight to the second cancel
            // check and then to completion.
            if (this.accountId != -1) {
                try {
                    boolean carrierAccount;
                    if (AccountDatabase.getAccountInfoById(this.accountId).carrierAccount) {
                        carrierAccount = true;
                    } else {
                        carrierAccount = false;
                    }
                } catch (DatabaseException e) {
                    throw new CommException("Get account info Failed.", e);
                }
            }
            MessagingController.checkCanceled();
            this.controller.listeners.onOperation34Completed(this.accountId);
        } catch (Exception e2) {
            TransferUtils.logExceptionWithMessage("MessagingController.clearMyAddress()", e2);
            this.controller.listeners.onOperation34Failed(this.accountId, e2, this.controller.getErrorType());
            this.controller.handleError(e2);
        }
    }
}
