/*
 * Does nothing on a dialog click and keeps no reference to the SMS writer passed in.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SmsWriterNoOpListener
        implements DialogInterface.OnClickListener
{
    SmsWriterNoOpListener(SMSWriterActivity smswriteractivity)
    {
        super();
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
    }
}
