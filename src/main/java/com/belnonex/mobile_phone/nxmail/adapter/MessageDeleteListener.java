/*
 * Positive-button handler that dismisses the dialog, cancels the message's reservation and then
 * opens the mail writer for the same message. Last, it clears the adapter's address array and sets
 * the reserved id to -1.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

class MessageDeleteListener implements DialogInterface.OnClickListener {
    final MailListAdapter2 adapter;
    final MessageInfo message;

    MessageDeleteListener(MailListAdapter2 adapter, MessageInfo selectedMessage) {
        this.adapter = adapter;
        this.message = selectedMessage;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        MailListAdapter2.cancelReservation(this.adapter, this.message);
        MailListAdapter2.startMailWriter(this.adapter, this.message);
        this.adapter.addressArray = null;
        this.adapter.reserveMessageId = -1L;
    }
}
