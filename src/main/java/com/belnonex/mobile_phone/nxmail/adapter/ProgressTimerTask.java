package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final FolderTouchListener owner;

    ProgressTimerTask(FolderTouchListener owner) {
    	this.owner = owner;
    }

    /**
     * Runs on the timer thread; the handler receives message 1 and reads moveCount when the
     * task fires.
     */
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = this.owner.row.itemView;
        msg.arg1 = this.owner.owner.moveCount;
        this.owner.owner.handler.sendMessage(msg);
    }
}
