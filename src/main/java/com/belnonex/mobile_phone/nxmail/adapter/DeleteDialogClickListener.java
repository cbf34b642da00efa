/*
 * When the dialog button is pressed, shows a delete toast and removes the recipient at the popup
 * adapter's checkedIndex and position from its contactSource. It then posts a message to the
 * adapter's handler with what set to MailConstants.modeOff and the two indices as arg1 and arg2,
 * and closes the popup.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * Deletes the entry when the delete confirmation is accepted
 */
class DeleteDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final HistoryItemMenuListener parent;

    DeleteDialogClickListener(HistoryItemMenuListener menulistener) {
        parent = menulistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which) {
        MailUtil.showShortToastRes(parent.popupMenuAdapter.activity.getApplicationContext(), R.string.toast_delete);
        parent.popupMenuAdapter.contactSource.removeRecipient(
                parent.popupMenuAdapter.checkedIndex,
                parent.popupMenuAdapter.position);
        Message message = new Message();
        message.what = MailConstants.modeOff;
        message.arg1 = parent.popupMenuAdapter.checkedIndex;
        message.arg2 = parent.popupMenuAdapter.position;
        parent.popupMenuAdapter.handler.sendMessage(message);
        // The popup is dismissed only after the handler has been sent the indices.
        parent.popupMenuAdapter.popupWindow.dismiss();
    }
}
