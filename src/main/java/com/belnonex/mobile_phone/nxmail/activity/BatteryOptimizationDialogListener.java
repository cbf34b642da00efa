/*
 * On a dialog click, resets the writer's static send state, opens the system screen that asks to
 * exempt this app from battery optimization, and then finishes the writer activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class BatteryOptimizationDialogListener implements DialogInterface.OnClickListener
{
  final MailWriterActivity activity;

  BatteryOptimizationDialogListener(MailWriterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick (DialogInterface dialog, int which)
  {
    // sendState is static, so this reset applies to every writer instance, not just this one.
    MailWriterActivity.sendState = 0;

    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    // That settings action reads the target app from a package: URI, built here from this app's
    // own package name.
    intent.setData(Uri.parse("package:" + this.activity.getPackageName()));
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
