/*
 * Clears the need-cancel flag on the static MailListActivity.instance for any button click;
 * instance must already be set when the click arrives.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;

final class MailListDismissListener
    implements DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int which)
    {
        MailListActivity.instance.setNeedCancel(false);
    }
}
