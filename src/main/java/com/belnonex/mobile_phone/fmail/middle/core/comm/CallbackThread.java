package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * On its own thread, delivers one empty onBatch with folderId as the index. The broker argument is
 * not kept.
 */
class CallbackThread extends Thread {
    final MessagingListener callback;
    final int index;

    CallbackThread(MailBroker broker, MessagingListener listener, int folderId) {
        this.callback = listener;
        this.index = folderId;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        MessagingListener brokerEventAdapter = this.callback;
        int i = this.index;
        long[] empty = MailBroker.EMPTY_LONGS;
        brokerEventAdapter.onBatch(null, i, empty, empty, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
    }
}
