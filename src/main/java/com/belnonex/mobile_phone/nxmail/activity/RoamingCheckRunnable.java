/*
 * A Runnable whose run does nothing; the constructor argument is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class RoamingCheckRunnable implements Runnable {

    RoamingCheckRunnable(MailBrokerCallbackAdapter mailbrokercalladapter)
    {
    }

    @Override
    public void run()
    {
    }
}
