package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The SIM change screen. Only its own flow returns to it (no screen or intent filter leads there),
 * so it is started by class: it shows, and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SimCardChangeActivityTest {

    @Test
    public void screenShowsAndItsBackButtonClosesIt() throws Exception {
        Start.hostTheApp(MainDispatchActivityTest.startHost());
        SimCardChangeActivity screen = Robolectric.buildActivity(SimCardChangeActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.previewButton).performClick();
        assertTrue(screen.isFinishing());
    }
}
