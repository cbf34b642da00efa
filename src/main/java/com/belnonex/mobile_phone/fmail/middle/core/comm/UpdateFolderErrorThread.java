/*
 * Keeps a listener and an int mailbox id; run reports the id to onOperation31Failed after a
 * leading null, followed by MailBroker's EMPTY_LONGS and EMPTY_INTS arrays.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class UpdateFolderErrorThread extends Thread {
    final int mailboxId;
    final MessagingListener store;

    UpdateFolderErrorThread(MailBroker broker, MessagingListener store, int mailboxId) {
        super();
        this.store = store;
        this.mailboxId = mailboxId;
    }

    @Override
    public void run() {
        this.store.onOperation31Failed(null, this.mailboxId, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
    }
}
