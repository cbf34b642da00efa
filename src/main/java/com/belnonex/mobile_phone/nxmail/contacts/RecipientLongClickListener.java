/*
 * Forwards a long click to the manager's handler as message 0 carrying the recipient index, the
 * view's hash code and the container, and returns true so the long click counts as consumed.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.os.Message;
import android.view.View;

class RecipientLongClickListener implements View.OnLongClickListener {
    final ToAddressManager manager;

    RecipientLongClickListener(ToAddressManager pAddressManager) {
        this.manager = pAddressManager;
    }

    @Override  // android.view.View$OnLongClickListener
    public boolean onLongClick(View view) {
        Message message = new Message();
        message.what = 0;
        message.arg1 = this.manager.recipientIndex;
        message.arg2 = view.hashCode();
        message.obj = this.manager.container;
        this.manager.handler.sendMessage(message);
        return true;
    }
}
