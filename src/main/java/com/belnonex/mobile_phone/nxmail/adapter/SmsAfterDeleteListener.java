/*
 * Dialog button handler that shows a short toast using the application context and sends a message
 * whose what is MailConstants.modeOff to the owner's handler. It then dismisses the owner's popup
 * window.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class SmsAfterDeleteListener implements DialogInterface.OnClickListener {
    final SelectItemClickListener listener;

    SmsAfterDeleteListener(SelectItemClickListener listener) {
        this.listener = listener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        MailUtil.showShortToastRes(this.listener.owner.activity.getApplicationContext(), R.string.toast_sms_after_delete);
        // The message carries only its what code, with no arguments or object.
        Message msg = new Message();
        msg.what = MailConstants.modeOff;
        this.listener.owner.handler.sendMessage(msg);
        this.listener.owner.popupWindow.dismiss();
    }
}
