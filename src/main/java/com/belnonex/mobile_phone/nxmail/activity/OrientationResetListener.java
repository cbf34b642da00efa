package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class OrientationResetListener
        implements DialogInterface.OnClickListener
{
    final TemplateDeleteTask owner;

    OrientationResetListener(TemplateDeleteTask templatedeletetask)
    {
        super();
        owner = templatedeletetask;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.cancel();
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which releases any orientation lock once the
        // dialog is cancelled.
        owner.activity.setRequestedOrientation(-1);
    }
}
