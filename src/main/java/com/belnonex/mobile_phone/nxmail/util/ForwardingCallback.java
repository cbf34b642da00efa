/*
 * Relays both broker callbacks, unchanged, to the listener most recently passed to setTarget;
 * changing the target redirects all later calls.
 */
package com.belnonex.mobile_phone.nxmail.util;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

/**
 * Forwards broker callbacks to the current target listener.
 */
public class ForwardingCallback implements MailBrokerListener {

    /**
     * Read on each callback, so a target must be set before the broker calls back.
     */
    private MailBrokerListener target = null;

    public void setTarget(MailBrokerListener l) {
        target = l;
    }

    @Override
    public void mailBrokerCallback(int command, int errorCode,
            FetchResult result) {

        target.mailBrokerCallback(command, errorCode, result);
    }

    @Override
    public void checkRoamingCallback(SyncOptions options, long roamingSyncInterval) {

        target.checkRoamingCallback(options, roamingSyncInterval);
    }
}
