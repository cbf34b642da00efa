/*
 * Carries the values of one failed operation to a listener: the constructor stores them, and run
 * reports them through onOperation10Failed with null before the flags.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class MoveMessageErrorThread extends Thread {
    final MessagingListener callback;
    final long uid;
    final long folderId;
    final int flags;

    MoveMessageErrorThread(MailBroker broker, MessagingListener callback, long uid, long folderId, int flags) {
        this.callback = callback;
        this.uid = uid;
        this.folderId = folderId;
        this.flags = flags;
    }

    @Override
    public void run() {
        this.callback.onOperation10Failed(this.uid, this.folderId, null, this.flags);
    }
}
