/*
 * Dialog button listener whose onClick does nothing, so pressing the button only closes the
 * dialog; the menu listener argument is not kept.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;

class HistoryDeleteCancelListener implements android.content.DialogInterface.OnClickListener {

    HistoryDeleteCancelListener(HistoryItemMenuListener menulistener) {

        super();
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {

    }
}
