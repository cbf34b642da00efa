/*
 * Button handler for the dialog that reports a template deletion. It cancels the dialog and
 * reaches the activity through the TemplateDeleteTask it was built with.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

/** @hide */
class TemplateDeleteResultClickListener implements DialogInterface.OnClickListener { 

    final TemplateDeleteTask host; 

    TemplateDeleteResultClickListener(TemplateDeleteTask templatedeletetask) 
    { 
        super(); 
        host = templatedeletetask; 
    } 

    public void onClick(DialogInterface dialoginterface, int i) 
    { 
        dialoginterface.cancel(); 
        // Releases the orientation lock once
        // the dialog closes.
        host.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
    } 
}
