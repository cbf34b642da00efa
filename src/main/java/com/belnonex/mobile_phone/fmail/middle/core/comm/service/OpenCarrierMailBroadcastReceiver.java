/*
 * Forwards every received broadcast unchanged to OpenCarrierMailBroadcastProcessorService, so the
 * database and scheduling work runs on that service's worker thread rather than in onReceive.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenCarrierMailBroadcastReceiver extends BroadcastReceiver
{

    public OpenCarrierMailBroadcastReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        OpenCarrierMailBroadcastProcessorService.processBroadcastIntent(context, intent);
    }
}
