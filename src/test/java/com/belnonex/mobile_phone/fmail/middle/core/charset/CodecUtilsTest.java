/*
 * Checks CodecUtils' password encoding: a value round-trips, empty and null pass through, and a
 * value encoded under one Build.MODEL decodes to null under another. setUp saves the model and
 * tearDown writes it back, because the model test replaces it by reflection.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodecUtilsTest {

    private String model;

    @Before
    public void setUp() {
        model = Build.MODEL;
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Build.MODEL is a static field shared by every test in the process, so the replaced value
        // must not outlive this test.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
    }

    @Test
    public void accountPasswordRoundTrips() {
        String stored = CodecUtils.encryptString("s3cret-pass");
        // The stored form differs from the plain text, yet decodes back to it.
        assertNotEquals("s3cret-pass", stored);
        assertEquals("s3cret-pass", CodecUtils.decryptString(stored));
        // Empty and null pass through unchanged.
        assertEquals("", CodecUtils.encryptString(""));
        assertNull(CodecUtils.decryptString(null));
    }

    @Test
    public void passwordStoredOnAnotherModelDoesNotDecrypt() {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "model-one");
        String stored = CodecUtils.encryptString("other-device-pass");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "model-two");
        assertNull(CodecUtils.decryptString(stored));
    }
}
