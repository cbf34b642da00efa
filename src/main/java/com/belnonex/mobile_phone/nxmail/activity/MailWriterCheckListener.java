package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The six boxes of the decoration palette. The keyboard box toggles the soft keyboard through
 * menuHandler (arg1 3); the others hide the keyboard and ask draftHandler for their popup:
 * 40 text size, 41 text colour, 42 layout, 43 background colour, 44 more.
 */
class MailWriterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MailWriterActivity activity;
    final CheckBox box;

    MailWriterCheckListener(MailWriterActivity activity, CheckBox box) {
        this.activity = activity;
        this.box = box;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Message msg = Message.obtain();
        if (box == activity.ccCheck) {
            msg.arg1 = 3;
            activity.menuHandler.sendMessage(msg);
            return;
        }
        // Unchecking comes from clearOptionChecks when a popup closes: nothing to open.
        if (!isChecked) {
            return;
        }
        if (box == activity.bccCheck) {
            msg.what = 40;
        } else if (box == activity.readReceiptCheck) {
            msg.what = 41;
        } else if (box == activity.deliveryCheck) {
            msg.what = 42;
        } else if (box == activity.bgColorCheckBox) {
            msg.what = 43;
        } else {
            msg.what = 44;
        }
        // 41 and 43 hand arg1 on as the palette style; -1 is the default one.
        msg.arg1 = -1;
        MailWriterActivity.hideKeyboardFrom(activity, box);
        activity.draftHandler.sendMessage(msg);
    }
}
