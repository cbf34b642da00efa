/*
 * Dialog click listener that dispatches false to the stored SyncOptions callback for whichever
 * button index arrives. The callback is fixed at construction.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

final class FalseResultClickListener
    implements DialogInterface.OnClickListener
{

    final SyncOptions callback;

    FalseResultClickListener(SyncOptions syncoptions)
    {
        callback = syncoptions;
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
        callback.dispatch(false);
    }
}
