/*
 * Queued task that releases the service binding. It clears the bound and running flags before
 * unbinding, so the drain loop stops after this task.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import app.common.util.log.Logger;

class UnbindTask implements Runnable {
    final ResultCommunicationClient owner;

    UnbindTask(ResultCommunicationClient owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        try {
            owner.bound = false;
            owner.running = false;
            // Android throws IllegalArgumentException when the connection is not registered, which
            // is caught and logged below.
            owner.context.unbindService(owner.connection);
            // Tasks queued after this one would otherwise stay stuck; binding again starts a new
            // drain thread on reconnect.
            if (owner.pendingTasks.size() > 0) {
                owner.bind();
            }
        } catch (IllegalArgumentException e) {
            Logger.error(e.toString());
        }
    }
}
