/*
 * Cancel button handler for the delete dialog that only dismisses the dialog; it does not keep the
 * activity passed in.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailDetailDeleteCancelListener implements DialogInterface.OnClickListener
{
    MailDetailDeleteCancelListener(final MailDetailActivity activity)
    {
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
