package com.belnonex.mobile_phone.nxmail.service;

import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

/**
 * Takes the broker results of a sync that a WAP push started while no screen listens. New mail is
 * reported through ResultCommunicationService, so the results are only logged here.
 */
class DoSyncUpdateListener implements MailBrokerListener {
    final WapPushDoSyncAccountService service;

    DoSyncUpdateListener(WapPushDoSyncAccountService service) {
        this.service = service;
    }

    @Override
    public void mailBrokerCallback(int command, int errorCode, FetchResult result) {
        Log.v("setUpdateListener", "mailBrokerCallback() command=" + command + " errorCode=" + errorCode);
    }

    @Override
    public void checkRoamingCallback(SyncOptions options, long roamingSyncInterval) {
        Log.v("setUpdateListener", "checkRoamingCallback()");
    }
}
