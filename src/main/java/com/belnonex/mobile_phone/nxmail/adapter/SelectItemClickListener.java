/*
 * Handles a tap on one row of the owner's popup list. Every row but the last reports a selection
 * to the owner's handler, and the last row opens a delete confirmation dialog.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


class SelectItemClickListener implements View.OnClickListener {
    final FolderMenuOwner owner;
    final int position;

    SelectItemClickListener(FolderMenuOwner owner, int position) {
    	this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With four items, positions 0 to 2 select and position 3 deletes; for an empty list
        // size() - 1 is -1, which matches no position.
        if (this.position != this.owner.items.size() - 1) {
        	this.owner.selectedIndex = this.position;
            String selectString = (String) this.owner.items.get(this.position);
            Message msg = new Message();
            msg.what = 2;
            // Message 2 carries the index in arg1 and the item text in obj; items must hold
            // Strings or the cast fails.
            msg.arg1 = this.owner.selectedIndex;
            msg.obj = selectString;
            this.owner.handler.sendMessage(msg);
            this.owner.popupWindow.dismiss();
            return;
        }
        // 最后一项为删除
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity, R.style.alertDialogstyle);
        builder.setTitle(R.string.sms_phone_delete);
        builder.setMessage(this.owner.activity.getString(R.string.sms_phone_delete_message));
        builder.setPositiveButton(this.owner.activity.getString(R.string.ok), new SmsAfterDeleteListener(this));
        builder.setNegativeButton(this.owner.activity.getString(R.string.cancel), new DismissDialogListener(this));
        builder.create();
        builder.show();
    }
}
