package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * The same action for every button: the dialog is closed and nothing else happens.
 */
class DialogDismissClickListener2 implements DialogInterface.OnClickListener
{
    DialogDismissClickListener2(final MailDetailActivity activity)
    {
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
