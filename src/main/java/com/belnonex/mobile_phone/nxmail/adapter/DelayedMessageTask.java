/*
 * A TimerTask that, when it fires, posts a message with what 3 to the adapter's handler, carrying
 * the row position, the adapter's clickCount and the row view.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;

import com.belnonex.mobile_phone.nxmail.view.MailListItemView;

import java.util.TimerTask;

class DelayedMessageTask extends TimerTask {
    DelayedMessageTask(MailMessageListHandler outer, int pos, MailListItemView v) {
        super();
        this.outer = outer;
        this.position = pos;
        this.view = v;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = position;
        // clickCount is read when the task runs, not when it was scheduled, so clicks made during
        // the delay are counted.
        msg.arg2 = outer.adapter.clickCount;
        msg.obj = view;
        outer.adapter.handler.sendMessage(msg);
    }

    final MailMessageListHandler outer;

    final int position;

    final MailListItemView view;

}
