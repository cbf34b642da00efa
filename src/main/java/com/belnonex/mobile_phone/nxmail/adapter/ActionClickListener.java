/*
 * Handles taps on a popup menu action by its fixed action code. Code 0 sends message 10 to the
 * owner's handler and closes the popup. Code 1 asks for delete confirmation first.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


class ActionClickListener implements View.OnClickListener {
    final FolderMenuOwner owner;
    final int action;

    ActionClickListener(FolderMenuOwner owner, int action) {
    	this.owner = owner;
        this.action = action;
    }

    public void onClick(View view) {
        // Any other action code matches no case and does nothing.
        switch (this.action) {
            case 0:
                Message msg = new Message();
                msg.what = 10;
                owner.handler.sendMessage(msg);
                owner.popupWindow.dismiss();
                return;
              
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity, R.style.alertDialogstyle);
                builder.setTitle(R.string.sms_phone_delete);
                builder.setMessage(owner.activity.getString(R.string.sms_phone_delete_message));
                // The confirm listener sends its own message and dismisses the popup; on this path
                // the popup stays open while the dialog shows.
                builder.setPositiveButton(owner.activity.getString(R.string.ok), new ConfirmDeleteListener(this));
                builder.setNegativeButton(owner.activity.getString(R.string.cancel), new EmptyDialogClickListener(this));
                builder.create();
                builder.show();
                return;
        }
    }
}
