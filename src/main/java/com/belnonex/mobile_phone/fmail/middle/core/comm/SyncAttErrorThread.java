/*
 * Stores a listener, an id and a mode; run reports them through onOperation13Failed, with null
 * between the two.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class SyncAttErrorThread extends Thread {
    
    final MessagingListener listener;
    final long mailboxId;
    final int mode;

    SyncAttErrorThread(MailBroker outer, MessagingListener last,
            long messageCount, int mlistSize) {
        this.listener = last;
        // messageCount becomes mailboxId, and mlistSize becomes mode.
        this.mailboxId = messageCount;
        this.mode = mlistSize;
    }

    @Override
    public void run() {
        listener.onOperation13Failed(mailboxId, null, mode);
    }
}
