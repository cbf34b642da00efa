/*
 * Thread that hands its controller and queued tasks to MessagingController.executeTasks once
 * started, off the caller's thread.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class PendingSendThread extends Thread {
    final MessagingController controller;
    final QueuedTask[] tasks;

    PendingSendThread(MessagingController controller, QueuedTask[] tasks) {
        super();
        this.controller = controller;
        this.tasks = tasks;
    }

    @Override
    public void run() {
        MessagingController.executeTasks(this.controller, this.tasks);
    }
}
