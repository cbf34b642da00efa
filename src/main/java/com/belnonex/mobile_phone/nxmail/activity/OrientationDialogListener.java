/*
 * Dialog button handler for the template import task. It cancels the dialog and sets the
 * activity's requested orientation to unspecified, which lets the system choose the orientation
 * again.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class OrientationDialogListener implements DialogInterface.OnClickListener
{
    final TemplateImportTask owner;
    
    OrientationDialogListener(TemplateImportTask owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
