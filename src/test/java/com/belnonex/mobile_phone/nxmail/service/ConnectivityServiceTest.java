/*
 * Checks that ConnectivityService registers one network callback when started. A network becoming
 * available must send ReservationReceiver an explicit CONNECTIVITY_CHANGE broadcast, and
 * destroying the service must leave no callbacks registered. The plain Application set in Config
 * keeps the app's own startup out of this test.
 */
package com.belnonex.mobile_phone.nxmail.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

/** The network coming back is told to ReservationReceiver, which resends waiting mail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectivityServiceTest {

    @Test
    public void networkReturnIsSentToReservationReceiverAndStopUnregisters() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadowCm = Shadow.extract(cm);
        // Create and start must together register exactly one callback with the
        // ConnectivityManager.
        ServiceController<ConnectivityService> controller =
                Robolectric.buildService(ConnectivityService.class).create().startCommand(0, 1);
        assertEquals(1, shadowCm.getNetworkCallbacks().size());

        // Network id 100 is arbitrary. Each registered callback, which here is just the one, is
        // told this network became available.
        Network network = ShadowNetwork.newInstance(100);
        for (ConnectivityManager.NetworkCallback cb : shadowCm.getNetworkCallbacks()) {
            cb.onAvailable(network);
        }

        // Only the last broadcast is checked, so broadcasts sent earlier during the service start
        // do not matter.
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.belnonex.mobile_phone.nxmail.action.CONNECTIVITY_CHANGE", last.getAction());
        assertEquals("com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver",
                last.getComponent().getClassName());

        // Destroying the service must unregister its callback. Otherwise it would still receive
        // network changes after the service is gone.
        controller.destroy();
        assertTrue(shadowCm.getNetworkCallbacks().isEmpty());
    }
}
