/*
 * On dismissal, removes the activity's managed dialog with this ID, so a later showDialog for the
 * same ID builds it anew through onCreateDialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class RemoveDialogOnDismissListener implements DialogInterface.OnDismissListener {
  private final MailRecievePreferenceActivity activity;
  private final int dialogID;

  RemoveDialogOnDismissListener(
      MailRecievePreferenceActivity activity,
      int dialogID) {
    this.activity = activity;
    this.dialogID = dialogID;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.removeDialog(dialogID);
  }
}
