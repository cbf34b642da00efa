package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * A no-op MailCallbacks. Both callbacks ignore their arguments and return at once.
 */
class EmptyCommunicationCallback implements MailCallbacks {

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
