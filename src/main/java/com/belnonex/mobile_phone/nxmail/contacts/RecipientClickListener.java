/*
 * Turns a tap on a recipient label into message 1 for the manager's handler.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.os.Message;
import android.view.View;

class RecipientClickListener implements View.OnClickListener {
    final ToAddressManager manager;

    RecipientClickListener(ToAddressManager manager, RecipientTouchListener unused) {
        this.manager = manager;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = this.manager.recipientIndex;
        // Matches the view id stored in the RecipientEntry when the label was added, so the
        // receiver can find this entry.
        msg.arg2 = view.hashCode();
        msg.obj = this.manager.container;
        this.manager.handler.sendMessage(msg);
    }
}
