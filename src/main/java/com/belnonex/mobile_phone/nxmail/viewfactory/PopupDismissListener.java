/*
 * Turns the popup's dismissal into a message on the factory's mail handler: the row view is handed
 * over first, then a message whose bundle holds "popupmenu" under the key "message" is queued for
 * the handler to act on.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The address popup menu closed: MailHandler enables the clicked row again ("popupmenu").
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MailDetailViewFactory factory;
    private final boolean isAddressClick;
    private final View view;

    PopupDismissListener(MailDetailViewFactory factory, boolean isAddressClick, View view) {
        this.factory = factory;
        this.isAddressClick = isAddressClick;
        this.view = view;
    }

    @Override
    public void onDismiss() {
        // The message carries only a string and not the view, so the row has to reach the handler
        // before the message does.
        factory.mMailHandler.setView(view);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", "popupmenu");
        msg.setData(bundle);
        factory.mMailHandler.sendMessage(msg);
    }
}
