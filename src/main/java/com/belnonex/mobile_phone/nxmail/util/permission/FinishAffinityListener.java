/*
 * Dialog button handler that closes the given activity together with every activity below it in
 * the task that shares its affinity.
 */
package com.belnonex.mobile_phone.nxmail.util.permission;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishAffinityListener implements DialogInterface.OnClickListener {
    final Activity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finishAffinity();
    }

    FinishAffinityListener(Activity activity) {
        this.activity = activity;
    }
}
