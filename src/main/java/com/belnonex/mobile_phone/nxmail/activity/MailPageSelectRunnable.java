package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Bundle;
import android.os.Message;

/**
 * Posts a "pageselected" message with the page position to the detail activity's handler.
 */
class MailPageSelectRunnable implements Runnable {
    MailPageSelectRunnable(MailDetailPageChangeListener mailDetailPageChangeListener, int currentPosition) {
        // The position is fixed at construction, so later page changes do not alter what this run
        // sends.
        this.pager = mailDetailPageChangeListener;
        this.position = currentPosition;
    }

    @Override
    public void run() {
        int prePosition = this.position;
        Message biggoMessageNew = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("pagemsg", "pageselected");
        bundle.putInt("argMSG", prePosition);
        biggoMessageNew.setData(bundle);
        // viewPagerSetFlag is cleared before the message is sent, so the handler always sees it
        // false.
        if (pager.activity.viewPagerSetFlag) {
            pager.activity.viewPagerSetFlag = false;
        }
        pager.activity.mlistenerhHandler.sendMessage(biggoMessageNew);
    }

    final MailDetailPageChangeListener pager;
    final int position;
}
