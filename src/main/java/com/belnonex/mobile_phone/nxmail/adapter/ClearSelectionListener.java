/*
 * Dialog button handler that dismisses the dialog and clears the adapter's stored address array
 * and reserved message id, with -1 meaning no reservation.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;

class ClearSelectionListener implements DialogInterface.OnClickListener {
    final MailListAdapter2 adapter;

    ClearSelectionListener(MailListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        this.adapter.addressArray = null;
        this.adapter.reserveMessageId = -1L;
    }
}
