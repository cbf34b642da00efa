/*
 * Dialog button handler whose click does nothing and whose constructor ignores the activity
 * argument.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

  NoOpDialogListener(FoldersNavigationBaseViewActivity activity) {
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
