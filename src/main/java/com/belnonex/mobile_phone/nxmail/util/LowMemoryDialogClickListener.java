/*
 * Handles a click on a low-memory error dialog owned by a LowMemoryControl. It dismisses that
 * dialog, clears the control's reference to it, and calls the control's listener if one is set. It
 * then logs the activity and kills the app's own process, so nothing after the click keeps
 * running.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;
import android.util.Log;

class LowMemoryDialogClickListener implements DialogInterface.OnClickListener {
   final LowMemoryControl control;
   final Activity activity;

   LowMemoryDialogClickListener(LowMemoryControl control, Activity activity) {
      this.control = control;
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.control.dialog.dismiss();
      this.control.dialog = null;
      if(this.control.listener != null) {
         this.control.listener.onLowMemoryErrDialogClick();
      }

      Log.d("LowMemoryControl", " LowErrorDialog >>finish window " + this.activity.toString());
      Process.killProcess(Process.myPid());
   }
}
