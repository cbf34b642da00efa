package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;

class SendMessageRunnable implements Runnable {
    final FolderTouchListener owner;

    SendMessageRunnable(FolderTouchListener owner) {
    	this.owner = owner;
    }

    /**
     * Sends message 5 with this listener's own position, not the adapter's moveCount.
     */
    public void run() {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = this.owner.row.itemView;
        msg.arg1 = this.owner.position;
        this.owner.owner.handler.sendMessage(msg);
    }
}
