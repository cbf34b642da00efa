/*
 * Backs a Cancel button with a no-op handler; the AlertDialog closes itself after a button click.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    EmptyDialogClickListener(ActionClickListener actionClickListener) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
