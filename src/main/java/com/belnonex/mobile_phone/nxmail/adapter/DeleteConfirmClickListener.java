package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * Confirm action of the delete dialog.
 */
class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final DeleteActionListener owner;

    DeleteConfirmClickListener(DeleteActionListener deleteActionListener) {
        this.owner = deleteActionListener;
    }

    /**
     * The entry is deleted first. The handler then gets modeOff with checkedIndex in arg1 and
     * position in arg2, all read from the adapter at click time. The popup is dismissed last.
     */
    public void onClick(DialogInterface dialog, int which) {
        MailUtil.showShortToastRes(this.owner.adapter.activity.getApplicationContext(), R.string.toast_delete);
        this.owner.adapter.contactSource.deleteEntry(this.owner.adapter.checkedIndex, this.owner.adapter.position);
        Message msg = new Message();
        msg.arg1 = this.owner.adapter.checkedIndex;
        msg.arg2 = this.owner.adapter.position;
        msg.what = MailConstants.modeOff;
        this.owner.adapter.handler.sendMessage(msg);
        this.owner.adapter.popupWindow.dismiss();
    }
}
