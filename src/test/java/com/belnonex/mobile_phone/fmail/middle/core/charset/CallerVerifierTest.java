package com.belnonex.mobile_phone.fmail.middle.core.charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The caller check in front of OpenCarrierMailProvider and the bound CarrierMailService: no
 * stored key, so every caller is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallerVerifierTest {

    @Test
    public void callerWithoutStoredKeyIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        CallerVerifier verifier = new CallerVerifier(context);
        // The caller's process is known, but the provider preferences hold no key for it.
        assertEquals(context.getPackageName(), verifier.getProcessName(Process.myPid()));
        try {
            verifier.enforceTrusted(Process.myPid());
            fail("an untrusted caller passed");
        } catch (SecurityException expected) {
        }
        // A pid of no running process is refused as well.
        try {
            verifier.enforceTrusted(-12345);
            fail("an unknown caller passed");
        } catch (SecurityException expected) {
        }
    }
}
