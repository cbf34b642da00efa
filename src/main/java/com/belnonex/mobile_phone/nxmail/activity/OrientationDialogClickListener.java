/*
 * Any button cancels the dialog and then hands screen orientation back to the system for the
 * ExportTask's activity, releasing any fixed orientation.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class OrientationDialogClickListener implements DialogInterface.OnClickListener{

  final ExportTask owner;

  OrientationDialogClickListener(ExportTask owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    (owner.activity).setRequestedOrientation(
        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        );
    
  }  
}
