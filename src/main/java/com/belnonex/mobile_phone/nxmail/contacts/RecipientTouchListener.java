/*
 * Posts message 5 with the MotionEvent to the manager's handler for ACTION_DOWN and ACTION_UP
 * only, ignoring other actions, and returns false so the touched view still handles the event
 * itself.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class RecipientTouchListener implements View.OnTouchListener {
    final ToAddressManager manager;

    RecipientTouchListener(ToAddressManager pAddressManager) {
        this.manager = pAddressManager;
    }

    @Override  // android.view.View$OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Message message = new Message();
        message.what = 5;
        message.obj = motionEvent;
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.manager.handler.sendMessage(message);
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.manager.handler.sendMessage(message);
        }

        return false;
    }
}
