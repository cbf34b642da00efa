/*
 * Closes the dialog whose button was pressed; the task argument is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener {

  DismissDialogListener(CopyFolderTask task) {
  }


  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
