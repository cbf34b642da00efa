/*
 * Dismiss listener that does nothing when the dialog closes; the owner passed to the constructor
 * is not used.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class OnDialogDismissListener implements DialogInterface.OnDismissListener
{
    OnDialogDismissListener(ServerCheckErrorRunnable owner)
    {
    }

  @Override
  public void onDismiss (DialogInterface dialog)
  {
  }
}
