package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.contacts.MailActionHelper;

/**
 * Tap on an attachment of the detail page: a received attachment opens in a viewer app; one not
 * received yet (no file name) starts the load of the mail's attachments.
 */
class AttachItemClickListenerForDetail implements AdapterView.OnItemClickListener {
    final MailDetailViewFactory factory;
    private final MessageInfo messageInfo;
    private final View detailView;

    AttachItemClickListenerForDetail(MailDetailViewFactory factory, MessageInfo messageInfo, View detailView) {
        this.factory = factory;
        this.messageInfo = messageInfo;
        this.detailView = detailView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttachedFileInfo info = (AttachedFileInfo) parent.getAdapter().getItem(position);
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getFileName())) {
            factory.loadAllAttach(detailView, messageInfo, factory.mActivity.getCurrentPosition());
            return;
        }
        new MailActionHelper().openAttachment(info.getDisplayName(), info.getFilePath() + info.getFileName(),
                factory.mActivity);
    }
}
