/*
 * Checks a server setting by opening a connection to it and reports the outcome through the
 * controller's operation-14 callbacks. A throwaway Account with id -1 is prepared first. A server
 * whose protocol is 2 is checked through SenderStore.checkConnection; any other protocol is
 * checked by opening the IMAP INBOX folder. Any exception, including a cancel, goes to the failure
 * callback and then to controller.handleError.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SenderStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;

/**
 * Background task that verifies that a server configuration is valid
 * by opening a connection (without any real account data).
 */
class CheckSettingTask implements Runnable {

    final MessagingController controller;
    /**
     * Its protocol field chooses the check: 2 selects the sender path, and any other value selects
     * the IMAP path.
     */
    final Server              server;

    CheckSettingTask(MessagingController controller, Server server) {
        this.controller = controller;
        this.server     = server;
    }

    @Override
    public void run() {
        controller.listeners.onOperation14Started();
        try {
            MessagingController.checkCanceled();

            // The account is built only in memory and given id -1, the same value passed as the
            // account id to ImapStore.getInstance below.
            Account dummyAccount = new Account();
            dummyAccount.address = "dummy@placeholder.example";
            dummyAccount.id      = -1L;

            controller.prepareAccount(dummyAccount);

            if (server.protocol == 2) {
                SenderStore sender = SenderStore.getInstance(
                        controller.context,
                        SenderStore.getSenderUri(server, false));
                // The sender is passed to trackConnection before it connects, just as the IMAP
                // folder is below.
                controller.trackConnection(sender);
                sender.checkConnection();

            } else {
                ImapStore imapStore = ImapStore.getInstance(
                        ImapStore.getStoreUri(server, false),
                        controller.context,
                        -1L);
                ImapFolder inboxFolder = imapStore.getFolder("INBOX");
                controller.trackConnection(inboxFolder);
                try {
                    inboxFolder.open();
                } finally {
                    // The store is released from the cache whether or not open succeeds. A failed
                    // open then goes to the catch.
                    ImapStore.releaseFromStoreCache(imapStore);
                }
            }

            // A cancel seen after the connection check is reported as a failure rather than a
            // completion.
            MessagingController.checkCanceled();
            controller.listeners.onOperation14Completed();

        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.checkSetting()", e);
            controller.listeners.onOperation14Failed(
                    e, controller.getErrorType());
            controller.handleError(e);
        }
    }
}
