/*
 * Queued task that tells the bound result-communication service that automatic roaming has been
 * switched off. It runs on the queue-drain thread once the service is connected, and logs a
 * RemoteException instead of rethrowing it so the drain loop keeps going.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.os.RemoteException;

import app.common.util.log.Logger;

class AutoRoamingOffTask implements Runnable {
    final ResultCommunicationClient owner;

    AutoRoamingOffTask(ResultCommunicationClient owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        try {
            this.owner.service.notifyAutoRoamingOff();
        } catch (RemoteException e) {
            Logger.error(e.toString());
        }
    }

}
