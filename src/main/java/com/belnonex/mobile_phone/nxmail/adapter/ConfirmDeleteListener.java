/*
 * Handles the positive button of the delete confirmation built by ActionClickListener: it shows a
 * toast, sends MailConstants.modeOff to the menu owner's handler and dismisses the owner's popup.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ActionClickListener owner;

    ConfirmDeleteListener(ActionClickListener owner) {
    	this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        MailUtil.showShortToastRes(this.owner.owner.activity.getApplicationContext(), R.string.toast_sms_after_delete);
        Message msg = new Message();
        msg.what = MailConstants.modeOff;
        // The handler is reached through two final links, ActionClickListener then
        // FolderMenuOwner.
        this.owner.owner.handler.sendMessage(msg);
        this.owner.owner.popupWindow.dismiss();
    }
}
