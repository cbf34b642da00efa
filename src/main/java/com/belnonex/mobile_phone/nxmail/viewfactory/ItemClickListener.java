package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.View;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;

/**
 * Click on a To/Cc/Bcc address row: the row is disabled while the address popup menu is open
 * (PopupDismissListener enables it again).
 */
class ItemClickListener implements View.OnClickListener {
    final MailDetailViewFactory factory;
    private final String currentMailAddress;
    private final AddressInfo address;
    private final View layout;
    private final TextView itemView;

    ItemClickListener(MailDetailViewFactory factory, String currentMailAddress, AddressInfo address,
            View layout, TextView itemView) {
        this.factory = factory;
        this.currentMailAddress = currentMailAddress;
        this.address = address;
        this.layout = layout;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        layout.setEnabled(false);
        factory.showPopupMenu(layout, address, itemView, true);
    }
}
