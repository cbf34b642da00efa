package com.belnonex.mobile_phone.nxmail.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class LowMemoryControl$1 extends BroadcastReceiver {
    final LowMemoryControl control;

    LowMemoryControl$1(LowMemoryControl lowMemoryControl) {
        this.control = lowMemoryControl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String str = intent.getAction();
        Log.d("LowMemoryControl", " Receive ACTION_DEVICE_STORAGE Boradcast");
        Log.d("LowMemoryControl", "TotalStorageSize is " + this.control.totalStorageSize);
        Log.d("LowMemoryControl", " Now availableSize = " + this.control.getAvailableStorage());
        // A low-storage broadcast sets the error state and notifies the listener every time
        // isStorageLow() holds. Otherwise the warning is raised only when the state is not already
        // MEMORY_LOW_WARN, so repeated broadcasts do not warn the listener twice.
        if ("android.intent.action.DEVICE_STORAGE_LOW".equals(str)) {
            Log.w("LowMemoryControl", " ACTION_DEVICE_STORAGE_LOW");
            if (this.control.isStorageLow()) {
                this.control.memoryState = MemoryLevel.MEMORY_LOW_ERR;
                if (this.control.listener != null) {
                    this.control.listener.onLowMemoryErr();
                    return;
                }
                return;
            } else if (this.control.memoryState != MemoryLevel.MEMORY_LOW_WARN) {
                this.control.memoryState = MemoryLevel.MEMORY_LOW_WARN;
                if (this.control.listener != null) {
                    this.control.listener.onLowMemoryWarn();
                    return;
                }
                return;
            } else {
                return;
            }
        }
        if ("android.intent.action.DEVICE_STORAGE_OK".equals(str)) {
            Log.w("LowMemoryControl", " ACTION_DEVICE_STORAGE_OK");
            // Returning to normal only resets the state; the listener is not notified.
            this.control.memoryState = MemoryLevel.MEMORY_NORMAL;
        }
    }
}
