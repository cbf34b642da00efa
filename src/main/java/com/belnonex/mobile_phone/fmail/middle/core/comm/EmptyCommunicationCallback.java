package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * A no-op CommCallback. Both callbacks ignore their arguments and return at once.
 */
class EmptyCommunicationCallback implements CommCallback {

    @Override
    public void checkRoamingCallback(SyncOptions syncOptions, long accountId) {
    }

    @Override
    public void mailBrokerCallback(
            int         type,
            int         resultCode,
            FetchResult result) {
    }
}
