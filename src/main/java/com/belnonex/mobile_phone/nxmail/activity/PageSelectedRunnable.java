/*
 * Sends a "pageselected" message to the activity's pageHandler, carrying the selected page number
 * under "argMSG".
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Bundle;
import android.os.Message;

class PageSelectedRunnable implements Runnable {

    final SmsDetailPageChangeListener listener;
    final int page;

    PageSelectedRunnable(SmsDetailPageChangeListener smsdetailpagechangelistener, int page)
    {
        super();
        listener = smsdetailpagechangelistener;
        this.page = page;
    }

    @Override
    public void run()
    {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("pagemsg", "pageselected");
        bundle.putInt("argMSG", page);
        message.setData(bundle);
        // firstPageSelect is cleared the first time this runs, and the message is sent either way.
        if(listener.activity.firstPageSelect)
        {
            listener.activity.firstPageSelect = false;
        }
        listener.activity.pageHandler.sendMessage(message);
    }
}
