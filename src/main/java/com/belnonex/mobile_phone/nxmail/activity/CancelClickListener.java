/*
 * Dialog button listener that cancels the dialog it belongs to; the template saver argument is not
 * kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
    CancelClickListener(MailDetailTemplateSaver templateSaver)
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
