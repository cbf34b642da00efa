/*
 * Applies a choice from the interval list dialog to the activity and then closes that dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final AccountSelectClickListener owner;

    ChoiceClickListener(AccountSelectClickListener accountSelectClickListener) {
        this.owner = accountSelectClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.intervalIndex = which;
        // items and values are parallel arrays: picking index 2 shows items[2] as the summary and
        // stores values[2] parsed as an int, so a non-numeric value throws NumberFormatException.
        this.owner.activity.interval = Integer.parseInt(this.owner.values[which]);
        this.owner.activity.intervalSummary.setText(this.owner.items[which]);
        this.owner.activity.selectionDialog.cancel();
    }
}
