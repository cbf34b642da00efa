/*
 * Opens the sender popup menu anchored at the sender row, passing the message's own sender address
 * and the row's text view. The closing false is the argument that ItemClickListener sets to true
 * for To/Cc/Bcc rows.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.View;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

/**
 * Click on the sender row: the row is disabled while the sender's popup menu is open
 * (PopupDismissListener enables it again).
 */
class FromClickListener implements View.OnClickListener {
    final MailDetailViewFactory factory;
    private final String currentMailAddress;
    private final String fromAddress;
    private final View fromView;
    private final MessageInfo messageInfo;
    private final TextView itemView;

    FromClickListener(MailDetailViewFactory factory, String currentMailAddress, String fromAddress,
            View fromView, MessageInfo messageInfo, TextView itemView) {
        this.factory = factory;
        this.currentMailAddress = currentMailAddress;
        this.fromAddress = fromAddress;
        this.fromView = fromView;
        this.messageInfo = messageInfo;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // A disabled view receives no clicks, so the row cannot open a second menu while the first
        // one is showing.
        fromView.setEnabled(false);
        factory.showPopupMenu(fromView, messageInfo.getFromAddress(), itemView, false);
    }
}
