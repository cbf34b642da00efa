/*
 * A MailBrokerListener for the mail writer whose roaming-check and broker callbacks both ignore
 * their arguments and do nothing; the MailWriterActivity passed in is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

class WriterMailBrokerListener implements MailBrokerListener {

    WriterMailBrokerListener(MailWriterActivity mailwriteractivity)
    {
    }

    @Override
    public void checkRoamingCallback(SyncOptions syncoptions, long lastSyncTime)
    {
    }

    @Override
    public void mailBrokerCallback(int operation, int status, FetchResult result)
    {
    }
}
