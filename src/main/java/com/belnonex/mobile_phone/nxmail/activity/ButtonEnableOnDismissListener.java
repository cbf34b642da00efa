/*
 * Turns the account icon layout back on whenever the dialog it listens to closes, so the layout
 * can be tapped again.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ButtonEnableOnDismissListener implements DialogInterface.OnDismissListener {
    final AccountIconSelectListener holder;

    ButtonEnableOnDismissListener(final AccountIconSelectListener holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        this.holder.activity.iconLayout.setEnabled(true);
    }
}
