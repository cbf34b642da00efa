/*
 * Default CommCallback that always lets a roaming check go ahead by dispatching the SyncOptions
 * with true, and ignores every broker result.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.CommCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

class DefaultMailBrokerCallback implements CommCallback {
    @Override
    public void checkRoamingCallback(final SyncOptions opt, final long timeBeforeRemaining) {
        // Dispatches unconditionally, so timeBeforeRemaining is never consulted here.
        opt.dispatch(true);
    }

    /**
     * Results are discarded, so callers using this default get no notice of request outcomes.
     */
    @Override
    public void mailBrokerCallback(final int requestKind, final int result, final FetchResult fetchResult) {
    }
}
