/*
 * Any click ends the app's own process at once through Process.killProcess on its own pid, without
 * normal activity teardown.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;

final class KillProcessClickListener
    implements DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int which)
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
