package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Close button handler that finishes the SMSThreadActivity it was built with.
 */
class ThreadCloseClickListener implements View.OnClickListener {
    final SMSThreadActivity activity;

    ThreadCloseClickListener(final SMSThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
