package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * On a new thread, delivers one empty onBatch with targetId as the index. The broker argument is
 * not kept.
 */
class RefreshThread extends Thread {
    final MessagingListener listener;
    final int targetId;

    RefreshThread(MailBroker broker, MessagingListener listener, int targetId) {
        this.listener = listener;
        this.targetId = targetId;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        MessagingListener brokerEventAdapter = this.listener;
        int i = this.targetId;
        long[] empty = MailBroker.EMPTY_LONGS;
        brokerEventAdapter.onBatch(null, i, empty, empty, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
    }
}
