/*
 * A Runnable that does nothing; the activity argument is discarded.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class SmsWriterIdleRunnable implements Runnable {

    SmsWriterIdleRunnable(SMSWriterActivity smswriteractivity)
    {
    }

    @Override
    public void run()
    {
    }
}
