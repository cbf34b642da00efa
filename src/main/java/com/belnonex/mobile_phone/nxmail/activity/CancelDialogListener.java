/*
 * Dialog button listener that only cancels the dialog it belongs to; the SignSetActivity argument
 * is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{

    CancelDialogListener(SignSetActivity signSetActivity)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
