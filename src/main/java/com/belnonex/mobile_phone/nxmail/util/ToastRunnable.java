/*
 * Runnable that can be run from any thread: it posts a short Toast of the given string resource to
 * the main thread.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastRunnable
    implements Runnable
{

    final Context context;
    final int messageResId;

    public ToastRunnable(Context context, int messageResId)
    {
        this.context = context;
        this.messageResId = messageResId;
    }

    public void run()
    {
        // The Toast is made on the main thread, whose Looper is always running.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                // The string is resolved through the stored context, but the Toast is tied to the
                // application context rather than to the context passed in.
                Toast.makeText(context.getApplicationContext(), context.getString(messageResId), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
