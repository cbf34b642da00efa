package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListDialogListener2 implements DialogInterface.OnClickListener
{
    /**
     *メールリスト
     */
    final MailListActivity activity;
    
    MailListDialogListener2(MailListActivity mailListActivity)
    {
        super();
        activity = mailListActivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Sets isScrolling and marks the mail manager cancelled, if there is one.
        activity.isScrolling = true;
        if (activity.mailManager != null)
            activity.mailManager.setFlag(true);
    }
}
