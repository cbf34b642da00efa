/*
 * Receives the Android bind callbacks for ResultCommunicationClient. On connect it stores the
 * service interface, marks the client bound and starts the thread that drains queued tasks; on
 * disconnect it clears the bound flag and rebinds if tasks are still waiting.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belnonex.mobile_phone.fmail.middle.core.comm.ResultCommunicationStub;

class BindingConnection implements ServiceConnection {
    final ResultCommunicationClient owner;

    BindingConnection(ResultCommunicationClient owner) {
        this.owner=owner;
    }
    @Override
    public void onServiceConnected(ComponentName name,IBinder service) {
        // The guard keeps a repeated connect callback from starting a second drain thread.
        if (!this.owner.bound) {
            this.owner.bound=true;
            this.owner.service=ResultCommunicationStub.asInterface(service);
            new Thread(new QueueDrainTask(this)).start();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.owner.bound=false;
        // Without this rebind, tasks already queued would wait until the next schedule call
        // triggered a bind.
        if (this.owner.pendingTasks.size()>0) this.owner.bind();
    }

}
