package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Makes one onDeleteMessage call on its own thread. The fourth argument is always null, so the
 * listener is called from a worker thread.
 */
class FlagMessageErrorThread extends Thread {
    private final long accountId;
    private final long mailboxId;
    private final long messageId;
    private final int flags;
    private final MessagingListener target;

    /**
     * コンストラクタ.
     * @param com MailBroker
     * @param target MessagingListener
     * @param accountId long
     * @param mailboxId long
     * @param messageId long
     * @param flags int
     */
    FlagMessageErrorThread(MailBroker com, MessagingListener target,
            long accountId, long mailboxId, long messageId, int flags) {
        this.target = target;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.messageId = messageId;
        this.flags = flags;
    }

    @Override
    public void run() {
        target.onOperation7Failed(accountId, mailboxId, messageId, null, flags);
    }
}
