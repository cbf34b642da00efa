package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Makes one onDeleteAll call on its own thread with the given ids and flags. The fifth argument is
 * always null.
 */
class CopyMessageErrorThread extends Thread {
    private final long accountId;
    private final long mailboxId;
    private final long folderId;
    private final long messageId;
    private final int flags;
    private final MessagingListener target;

    /**
     * コンストラクタ.
     * @param com MailBroker
     * @param target MessagingListener
     * @param accountId long
     * @param mailboxId long
     * @param folderId long
     * @param messageId long
     * @param flags int
     */
    CopyMessageErrorThread(MailBroker com, MessagingListener target,
            long accountId, long mailboxId, long folderId, long messageId, int flags) {
        this.target = target;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.folderId = folderId;
        this.messageId = messageId;
        this.flags = flags;
    }

    @Override
    public void run() {
        target.onOperation6Failed(accountId, mailboxId, folderId, messageId, null, flags);
    }
}
