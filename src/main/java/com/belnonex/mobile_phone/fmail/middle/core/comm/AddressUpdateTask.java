/*
 * Checks one account as a Runnable, framed by the operation-34 started, completed and failed
 * notices on the controller's listeners. It checks for cancellation before and after confirming
 * that the account row can be read. Any exception is logged, reported with the controller's error
 * type and then passed to handleError.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

class AddressUpdateTask implements Runnable {
    final MessagingController controller;

    final long accountId;

    AddressUpdateTask(MessagingController controller, long accountId) {
        this.controller = controller;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        controller.listeners.onOperation34Started(accountId);
        try {
            MessagingController.checkCanceled();

            // An id of -1 skips the lookup, so the task completes without reading the account
            // database.
            if(accountId != -1L) {
                try {
                    // the account info must be readable
                    boolean carrierAccount = AccountDatabase
                            .getAccountInfoById(accountId).carrierAccount;
                } catch (DatabaseException expInfo) {
                    // Wrapping the database failure lets the single catch below report it along
                    // with its message.
                    throw new CommException("Get account info Failed.", expInfo);
                }
            }

            MessagingController.checkCanceled();

            controller.listeners.onOperation34Completed(accountId);
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.updateMyAddress()", e);

            controller.listeners.onOperation34Failed(accountId, e, controller.getErrorType());
            controller.handleError(e);
        }
    }
}
