package com.belnonex.mobile_phone.emailcommon.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work for the shared-mail code.
 */
public class EmailAsyncTask {
    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Runs the runnable on a background thread, one after the other in the order given.
     */
    public static void runAsyncSerial(Runnable runnable) {
        SERIAL_EXECUTOR.execute(runnable);
    }
}
