package com.belnonex.mobile_phone.fmail.middle.core.comm;

class SyncThread extends Thread {
    final MessagingListener task;
    final int mode;

    /**
     * The broker argument is not stored. run() dispatches to the task with a null first argument
     * and the given mode.
     */
    SyncThread(MailBroker broker, MessagingListener task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void run() {
        task.dispatch(null, mode);
    }
}
