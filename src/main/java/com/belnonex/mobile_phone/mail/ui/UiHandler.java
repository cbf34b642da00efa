package com.belnonex.mobile_phone.mail.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs runnables on the UI thread, but only while its activity lets it (between start and
 * saving state); runnables posted while disabled are dropped.
 */
public class UiHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (!enabled) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean post(final Runnable r) {
        if (!mEnabled) {
            return false;
        }
        return mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEnabled) {
                    r.run();
                }
            }
        });
    }
}
