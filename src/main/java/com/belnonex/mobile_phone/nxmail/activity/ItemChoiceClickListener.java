/*
 * Choice-dialog listener that stores the tapped index in the activity's selectedIndex and passes
 * the title, with the matching entry of values, to setRecipient.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import java.util.List;

class ItemChoiceClickListener implements DialogInterface.OnClickListener {
    final SMSWriterActivity activity;
    final String title;
    final List<String> values;

    ItemChoiceClickListener(SMSWriterActivity activity, String title, List<String> values) {
        this.activity = activity;
        this.title = title;
        this.values = values;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.selectedIndex = which;
        // which indexes values directly, so values must hold one entry for each dialog item.
        this.activity.setRecipient(this.title, this.values.get(which));
    }
}
