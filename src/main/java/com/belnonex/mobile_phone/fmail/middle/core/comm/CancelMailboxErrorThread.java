/*
 * Reports failure of operation 3 to one listener from its own thread, passing the stored uid and
 * flag with null as the second argument.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class CancelMailboxErrorThread extends Thread {
    final MessagingListener callback;
    final int flag;
    final long uid;

    CancelMailboxErrorThread(MailBroker broker, MessagingListener callback, long uid, int flag) {
        this.callback = callback;
        this.uid = uid;
        this.flag = flag;
    }

    @Override
    public void run() {
        this.callback.onOperation3Failed(this.uid, null, this.flag);
    }
}
