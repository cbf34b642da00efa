package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.PopupWindow;

class PopupDismissListener3 implements PopupWindow.OnDismissListener {

    final SMSWriterActivity activity;

    PopupDismissListener3(SMSWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.phoneTextView.setSelected(false);
        // Deselects now, but the toggle is re-enabled only 500 ms after dismissal.
        activity.phoneTextView.postDelayed(new EnableButtonRunnable(this), 500);
    }
}
