package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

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
        // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, releasing the orientation lock once
        // the dialog closes.
        host.activity.setRequestedOrientation(-1); 
    } 
}
