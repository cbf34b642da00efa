/*
 * On confirm, reads the ringtone duration text and stores it as the account's ringtone duration.
 * Null, empty or "0" text shows a toast and is stored as 1. The time call notification setting is
 * then set to "2".
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class ReceiveIntervalConfirmListener implements DialogInterface.OnClickListener {
    final MailRecievePreferenceActivity activity;

    ReceiveIntervalConfirmListener(MailRecievePreferenceActivity mailRecievePreferenceActivity) {
        this.activity = mailRecievePreferenceActivity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        String ringtoneDuration = this.activity.getRingtoneDurationText();
        if (ringtoneDuration == null || ringtoneDuration.equals("") || ringtoneDuration.equals("0")) {
            MailUtil.showShortToastRes(this.activity.getApplicationContext(), R.string.toast_time_info);
            ringtoneDuration = "1";
        }
        // Text such as "abc" throws NumberFormatException here. "00" passes the earlier check,
        // parses to 0, and is stored as 1 below.
        int parseInt = Integer.parseInt(ringtoneDuration);
        if (parseInt == 0) {
            SettingsStore.setRingtoneDuration(this.activity.accountId, 1);
            this.activity.getString(R.string.ringtone_set_second);
        } else {
            SettingsStore.setRingtoneDuration(this.activity.accountId, parseInt);
            this.activity.getString(R.string.ringtone_set_second);
        }
        SettingsStore.setTimeCallNotification("2");
    }
}
