/*
 * Dialog button handler whose only action is to dismiss the popup window of the owner reached
 * through the given SelectItemClickListener.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final SelectItemClickListener listener;

    DismissDialogListener(SelectItemClickListener listener) {
        this.listener = listener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        this.listener.owner.popupWindow.dismiss();
    }
}
