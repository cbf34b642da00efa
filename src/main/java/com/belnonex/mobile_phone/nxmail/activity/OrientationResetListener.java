/*
 * On a click in the template deletion dialog, cancels the dialog and returns the owning task's
 * activity to an unspecified orientation, so the system chooses it again.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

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
        // This releases any orientation lock once the
        // dialog is cancelled.
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
