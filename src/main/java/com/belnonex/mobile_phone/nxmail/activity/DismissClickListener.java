/*
 * Dialog button listener that dismisses its dialog without cancelling it, so no cancel listener
 * runs; the detail activity argument is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
    
    DismissClickListener(MailDetailActivity activity)
    {
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
    
}
