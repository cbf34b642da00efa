/*
 * Dialog button handler that opens the system app-details settings screen for the given package in
 * a new task, then closes the activities that share the calling activity's task affinity.
 */
package com.belnonex.mobile_phone.nxmail.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class AppSettingsListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String packageName;
    final Context context;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        // Runs after startActivity so the settings screen is already launched when the app's
        // activities are finished.
        this.activity.finishAffinity();
    }

    AppSettingsListener(String packageName, Context context, Activity activity) {
        this.packageName = packageName;
        this.context = context;
        this.activity = activity;
    }
}
