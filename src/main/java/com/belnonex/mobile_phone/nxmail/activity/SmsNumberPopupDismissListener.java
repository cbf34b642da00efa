/*
 * When the number popup closes, deselects the phone text view and enables it again 500 ms later
 * through EnableButtonRunnable.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.PopupWindow;

class SmsNumberPopupDismissListener implements PopupWindow.OnDismissListener {

    final SMSWriterActivity activity;

    SmsNumberPopupDismissListener(SMSWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.phoneTextView.setSelected(false);
        activity.phoneTextView.postDelayed(new EnableButtonRunnable(this), 500);
    }
}
