/*
 * Handles a tap on one row of the address popup menu. Every row except the last picks
 * labels[position] as the address of the recipient at the adapter's checkedIndex and actionArg,
 * shows a toast naming it and closes the popup. The row at index iconIds.length - 1 opens a delete
 * confirmation dialog instead.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import android.app.AlertDialog;


/**
 * Handles clicks on the items of the popup menu
 */

class MailAddressClickListener implements android.view.View.OnClickListener {

    final PopupMenuAdapter parent;
    final int              position;

    MailAddressClickListener(PopupMenuAdapter popupmenuadapter, int position) {
        parent   = popupmenuadapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        // With 4 icons, positions 0 to 2 choose an address and position 3 opens the dialog, so
        // labels needs an entry for each choosing position.
        if (position != parent.iconIds.length - 1) {
            RecipientEntry contact = parent.contactSource.getRecipient(
                    parent.checkedIndex, parent.actionArg);
            if (contact != null) {
                String currentLabel = contact.getAddress();
                String newLabel = parent.labels[position];
                // The handler gets a message with what 20 only when the chosen label differs from
                // the recipient's current address. The index and address are set either way.
                if (newLabel != null && !newLabel.equals(currentLabel)) {
                    Message message1 = new Message();
                    message1.what = 20;
                    parent.handler.sendMessage(message1);

                }
                contact.setIndex(position);
                contact.setAddress(parent.labels[position]);
            }
            // The toast and dismissal run even when no recipient is found.
            MailUtil.showLongToast(parent.activity.getApplicationContext(),parent.activity.getString(R.string.choose_start)
                    + parent.labels[position]);
            parent.popupWindow.dismiss();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity, R.style.alertDialogstyle);
            builder.setTitle(R.string.mailaddress_delete);
            builder.setMessage(parent.activity.getString(R.string.message1));
            builder.setPositiveButton(parent.activity.getString(R.string.ok), new DeleteConfirmClickListener(this));
            builder.setNegativeButton(parent.activity.getString(R.string.cancel),new NoOpDialogClickListener(this));
            builder.create();
            builder.show();
        }
    }

}
