/*
 * Runs on the shared daemon Timer 100 ms after a press, unless the release cancels it first. It
 * sends message 1, carrying the row view and the adapter's clickCount, to the adapter's handler,
 * which moves the handling onto the handler's thread.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;

import java.util.TimerTask;

/**
 *长按响应
 * 
 */
class LongPressTimerTask extends TimerTask {
    final MailListTouchListener touchListener;

    LongPressTimerTask(MailListTouchListener mailListTouchListener) {
        super();
        this.touchListener = mailListTouchListener;
    }

    public void run() {
        Message message = new Message();
        message.what = 1;
        message.obj = this.touchListener.itemHolder.itemView;
        message.arg1 = this.touchListener.mailListAdapter.clickCount;
        this.touchListener.mailListAdapter.handler.sendMessage(message);
    }
}
