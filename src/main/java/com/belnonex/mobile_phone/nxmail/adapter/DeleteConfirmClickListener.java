/*
 * Confirms removal of a recipient chosen from a popup. It reads the shared state of the
 * MailAddressClickListener's parent: the activity, the contact source, the checked index and
 * position, the handler and the popup window.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final MailAddressClickListener owner;

    DeleteConfirmClickListener(MailAddressClickListener deleteActionListener) {
        this.owner = deleteActionListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        MailUtil.showShortToastRes(this.owner.parent.activity.getApplicationContext(), R.string.toast_delete);
        // The recipient is removed before the message is sent, so the handler sees the list
        // without it.
        this.owner.parent.contactSource.removeRecipient(this.owner.parent.checkedIndex, this.owner.parent.position);
        Message msg = new Message();
        // The message carries the same checked index and position in arg1 and arg2, with what set
        // to MailConstants.modeOff.
        msg.arg1 = this.owner.parent.checkedIndex;
        msg.arg2 = this.owner.parent.position;
        msg.what = MailConstants.modeOff;
        this.owner.parent.handler.sendMessage(msg);
        // The popup is dismissed last, after the removal and the notification.
        this.owner.parent.popupWindow.dismiss();
    }
}
