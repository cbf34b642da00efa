package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.View;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

/**
 * Long press on the subject of a mail in the pager: the copy-title popup menu for that mail's
 * subject.
 */
class DetailTitleLongClickListener implements View.OnLongClickListener {
    final MailDetailViewFactory factory;
    private final MessageInfo messageInfo;

    DetailTitleLongClickListener(MailDetailViewFactory factory, MessageInfo messageInfo) {
        this.factory = factory;
        this.messageInfo = messageInfo;
    }

    @Override
    public boolean onLongClick(View view) {
        factory.showTitlePopupMenu((TextView) view, messageInfo.getSubjectInfo().getTitle());
        return true;
    }
}
