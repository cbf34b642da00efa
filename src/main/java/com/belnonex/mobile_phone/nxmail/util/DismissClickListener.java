/*
 * Dismisses the dialog on any button click, whatever the value of which.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;

final class DismissClickListener
    implements DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
    }
}
