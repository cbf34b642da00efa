package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from a thread that has no Looper of its own.
 */
final class ToastRunnable
    implements Runnable
{

    final Context context;
    final int messageResId;

    ToastRunnable(Context context, int i)
    {
        this.context = context;
        messageResId = i;
    }

    public void run()
    {
        // A Looper must exist on this thread before a Toast can be made here.
        Looper.prepare();
        Toast.makeText(context.getApplicationContext(), context.getString(messageResId), 0).show();
        // loop() does not return until the looper quits, so this thread stays busy afterwards.
        Looper.loop();
    }
}
