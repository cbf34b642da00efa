package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

/**
 * Cancel on the getting-attachments progress: cancels the mail core's work and resets the
 * attachment area of the mail the load was started for, as Back does for this dialog.
 */
class LoadAttachCancelButtonListener implements DialogInterface.OnClickListener {
    final MailDetailViewFactory factory;
    private final MessageInfo messageInfo;
    private final View view;
    private final int position;

    LoadAttachCancelButtonListener(MailDetailViewFactory factory, MessageInfo messageInfo, View view, int position) {
        this.factory = factory;
        this.messageInfo = messageInfo;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            MailCoreFacade.cancelAll(factory.mContext);
        } catch (MailException e) {
            Log.d("MailDetailViewFactory", "loadAttach cancelReceiveMessage");
            e.printStackTrace();
        }
        factory.initaccessory(view, messageInfo, position);
    }
}
