package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Reports a finished receive for the mailbox on its own thread with MailBroker's default arrays.
 * The broker argument is not kept.
 */
class StoreRefreshThread extends Thread {

    final int mailboxId;
    final MessagingListener store;

    StoreRefreshThread(MailBroker broker, MessagingListener store, int mailboxId) {
        super();
        this.store = store;
        this.mailboxId = mailboxId;
    }

    @Override
    public void run() {
        this.store.onReceiveFinished(null, this.mailboxId, MailBroker.DEFAULT_IDS, MailBroker.DEFAULT_IDS, MailBroker.DEFAULT_FLAGS, MailBroker.DEFAULT_IDS);
    }
}
