/*
 * Keeps only a listener and a mode; run calls onOperation14Failed with null first and the mode
 * second.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class TestServerErrorThread extends Thread {
    final MessagingListener task;
    final int mode;

    TestServerErrorThread(MailBroker broker, MessagingListener task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void run() {
        task.onOperation14Failed(null, mode);
    }
}
