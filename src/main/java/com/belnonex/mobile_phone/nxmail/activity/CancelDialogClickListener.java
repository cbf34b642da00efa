/*
 * Dialog button listener that cancels its dialog, which also fires any cancel listener set on it;
 * the writer argument is unused.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener
{
    CancelDialogClickListener(MailWriterActivity mailWriterActivity)
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
