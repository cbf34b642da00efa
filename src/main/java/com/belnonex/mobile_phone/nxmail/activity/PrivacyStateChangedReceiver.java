package com.belnonex.mobile_phone.nxmail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Either privacy reflect broadcast closes the SMS detail screen, as on the mail detail screen.
 * Registered in onStart and unregistered in onStop.
 */
class PrivacyStateChangedReceiver extends BroadcastReceiver {
    final SMSDetailActivity activity;

    PrivacyStateChangedReceiver(SMSDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF".equals(action)
                || "com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON".equals(action)) {
            activity.finish();
        }
    }
}
