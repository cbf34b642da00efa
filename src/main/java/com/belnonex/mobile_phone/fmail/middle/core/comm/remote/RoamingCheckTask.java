/*
 * Queued task that asks the bound service to check roaming for one SIM slot over a start-to-end
 * time range. It runs on the drain thread after connection; a RemoteException is logged so the
 * next queued task still runs.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.os.RemoteException;

import app.common.util.log.Logger;

class RoamingCheckTask implements Runnable {
    final ResultCommunicationClient owner;
    final int simSlot;
    final long startTime;
    final long endTime;

    RoamingCheckTask(ResultCommunicationClient owner,int simSlot,long startTime,long endTime) {
        this.owner=owner;
        this.simSlot = simSlot;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        try {
            // Uses the service reference set when the connection came up; the three values are
            // passed exactly as given to the schedule call.
            this.owner.service.notifyRoamingCheck(simSlot,startTime,endTime);
        } catch (RemoteException e) {
            Logger.error(e.toString());
        }
    }
}
