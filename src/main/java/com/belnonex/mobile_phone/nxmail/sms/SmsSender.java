package com.belnonex.mobile_phone.nxmail.sms;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Telephony;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Sends one SMS to each of its addresses through SmsManager and keeps it in the sent box.
 */
public class SmsSender {
    private final Context context;
    private final SmsInfo info;

    public SmsSender(Context context, SmsInfo info) {
        this.context = context;
        this.info = info;
    }

    public void send() {
        SmsManager smsManager = SmsManager.getDefault();
        // Divided as SmsMessage.calculateLength counts, for the default SMS subscription; the
        // default manager would first ask the SMS service which subscription it stands for.
        ArrayList<String> parts = SmsManager.getSmsManagerForSubscriptionId(
                SmsManager.getDefaultSmsSubscriptionId()).divideMessage(info.getBody());
        for (String address : info.getAddresses()) {
            if (address == null || address.length() == 0) {
                continue;
            }
            if (parts.size() > 1) {
                smsManager.sendMultipartTextMessage(address, null, parts, null, null);
            } else {
                smsManager.sendTextMessage(address, null, info.getBody(), null, null);
            }
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, address);
            values.put(Telephony.Sms.BODY, info.getBody());
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());
            values.put(Telephony.Sms.READ, 1);
            values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
            context.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
        }
    }
}
