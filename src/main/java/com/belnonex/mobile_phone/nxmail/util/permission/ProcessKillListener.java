/*
 * Dialog button handler that ends the app immediately by killing its own process, without
 * finishing its activities first.
 */
package com.belnonex.mobile_phone.nxmail.util.permission;

import android.content.DialogInterface;
import android.os.Process;

final class ProcessKillListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Process.killProcess(Process.myPid());
    }
}
