/*
 * Worker loop run on its own thread after the service connects. It blocks on the client's
 * pending-task queue and runs each task in turn while the client's running flag stays set.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

class QueueDrainTask implements Runnable {
    final BindingConnection connection;

    QueueDrainTask(BindingConnection connection) {
        this.connection=connection;
    }

    @Override
    public void run() {
        connection.owner.running=true;
        // The flag is checked only between tasks, so clearing it inside a task (as UnbindTask
        // does) ends the loop after that task returns.
        while (connection.owner.running) {
            Runnable task;
            try {
                task=(Runnable)connection.owner.pendingTasks.take();
            }
            catch (Exception e) {
                TransferUtils.logException(e);
                // A failed take is logged and the loop tries again. An unchecked exception thrown
                // by a task itself is not caught here and ends the loop.
                continue;
            }
            task.run();
        }
    }

}
