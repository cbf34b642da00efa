package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.os.RemoteException;

import common.log.core.impl.Logger;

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
            Logger.e(e.toString());
        }
    }

}
