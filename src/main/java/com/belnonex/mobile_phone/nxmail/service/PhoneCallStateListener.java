package com.belnonex.mobile_phone.nxmail.service;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.util.MailConstants;

/**
 * The Class PhoneCallStateListener send a broadcast when the user is on the
 * phone.
 * 
 */
public class PhoneCallStateListener extends PhoneStateListener {

    /** The tag. */
    private String tag = "MyPhoneStateListener";

    /** The context. */
    private Context context = null;

    /**
     * Instantiates a new phone call state listener.
     * 
     * @param contex
     *            the contex
     */
    public PhoneCallStateListener(Context contex) {
        super();
        context = contex;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.v(tag, "phoneState=" + state);
        // isSending is true while a call is ringing or off-hook and false once idle. Unknown
        // states leave it unchanged.
        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            // No call.
            MailConstants.isSending = false;
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            // Call in progress.
            MailConstants.isSending = true;
            // Ringing and off-hook send the same action, so a receiver cannot tell the two apart
            // from the intent alone.
            Intent phoneIntent = new Intent("PHONE_STATE_IS_PHONING");
            context.sendBroadcast(phoneIntent);
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            // Incoming call ringing.
            MailConstants.isSending = true;
            Intent intentPhone = new Intent("PHONE_STATE_IS_PHONING");
            context.sendBroadcast(intentPhone);
            break;
        default:
            break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }

}
