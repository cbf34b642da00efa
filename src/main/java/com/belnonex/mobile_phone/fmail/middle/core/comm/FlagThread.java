package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Reports a flag result to the callback on its own thread, always passing null as the second
 * argument.
 */
class FlagThread extends Thread {
    final MessagingListener callback;
    final int flag;
    final long uid;

    FlagThread(MailBroker broker, MessagingListener callback, long uid, int flag) {
        this.callback = callback;
        this.uid = uid;
        this.flag = flag;
    }

    @Override
    public void run() {
        this.callback.onFlagResult(this.uid, null, this.flag);
    }
}
