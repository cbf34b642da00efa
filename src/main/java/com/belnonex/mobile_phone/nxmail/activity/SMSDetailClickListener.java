/*
 * Click handler that finishes the SMS detail screen. When opened from source 5, it first stores
 * the current position in MailCommonUtil.unreadCount and opens the mail list for folder kind 16.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class SMSDetailClickListener implements View.OnClickListener {
    final SMSDetailActivity activity;

    SMSDetailClickListener(SMSDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.fromSource == 5) {
            MailCommonUtil.unreadCount = activity.currentPosition;
            Intent intent = new Intent(activity, MailListActivity.class);
            intent.putExtra("FOLDER_KIND", 16);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
