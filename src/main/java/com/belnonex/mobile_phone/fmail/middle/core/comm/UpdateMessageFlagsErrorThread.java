/*
 * Delivers one onOperation8Failed call to the stored listener from a new thread, using the account
 * id, mailbox id and flags fixed at construction. The call happens only once the thread is
 * started.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Runs listener.startRefresh on its own thread, passing null as the third argument.
 */
class UpdateMessageFlagsErrorThread extends Thread {
    final MessagingListener listener;
    final long accountId;
    final long mailboxId;
    final int flags;

    /**
     * The broker argument is ignored, so the thread holds no reference to it.
     */
    UpdateMessageFlagsErrorThread(MailBroker broker, MessagingListener listener, long accountId, long mailboxId, int flags) {
        super();
        this.listener = listener;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.flags = flags;
    }

    @Override
    public void run() {
        listener.onOperation8Failed(accountId, mailboxId, null, flags);
    }
}
