package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;

/**
 * Main-thread handler of the SMS detail screen; the page-change code posts its delayed runnables
 * here (swipe unlocking, page selection).
 */
class SwipeStateHandler extends Handler {
    final SMSDetailActivity activity;

    SwipeStateHandler(SMSDetailActivity activity) {
        this.activity = activity;
    }
}
