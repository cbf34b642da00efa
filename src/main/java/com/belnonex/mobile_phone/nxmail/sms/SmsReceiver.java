/*
 * Runs on the SMS deliver broadcast, joins the parts of a multipart message into one body and
 * inserts it into the provider as an unread inbox row.
 */
package com.belnonex.mobile_phone.nxmail.sms;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Keeps each SMS delivered to the app in the inbox of the SMS provider.
 */
public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // SMS_DELIVER reaches only the default SMS app, which must write the message itself.
        if (!Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }
        ContentValues values = new ContentValues();
        // The first part's sender stands for the whole message.
        values.put(Telephony.Sms.ADDRESS, messages[0].getOriginatingAddress());
        values.put(Telephony.Sms.BODY, body.toString());
        // This is the local time of receipt, not the time the sender sent the message.
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
    }
}
