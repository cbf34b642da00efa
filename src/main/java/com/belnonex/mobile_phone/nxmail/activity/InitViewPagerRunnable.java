package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Bundle;
import android.os.Message;

/**
 * Asks the detail activity's load handler to load both neighbours of the current page ("load" 1).
 */
class InitViewPagerRunnable implements Runnable {
    final MailDetailActivity activity;

    InitViewPagerRunnable(MailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("load", 1);
        message.setData(bundle);
        activity.mLoadHandler.sendMessage(message);
    }
}
