/*
 * Sets fake Wi-Fi and mobile NetworkInfo through ShadowConnectivityManager and checks what
 * isNetworkAvailable answers for each mix of connected and roaming states. It also covers the
 * global data-roaming setting.
 */
package com.belnonex.mobile_phone.nxmail.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Whether mail may go out now: Wi-Fi wins; mobile data abroad only with data roaming on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

    private Application app;
    private ShadowConnectivityManager shadowCm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Shadow.extract gives access to the connectivity service's shadow, so each network type's
        // info can be replaced.
        shadowCm = Shadow.extract(app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Every test starts with Wi-Fi disconnected. Only the test that reconnects it gets Wi-Fi.
        shadowCm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }

    private void mobile(boolean connected, boolean roaming) {
        // Builds mobile info whose detailed state and state agree, so connected and disconnected
        // are each consistent.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        info.setRoaming(roaming);
        shadowCm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
    }

    @Test
    public void wifiConnectedIsAvailable() {
        shadowCm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        mobile(false, false);
        // Connected Wi-Fi is enough even when mobile is down.
        assertTrue(NetworkUtil.isNetworkAvailable(app));
    }

    @Test
    public void mobileRules() {
        mobile(false, false);
        // With Wi-Fi and mobile both down, nothing is available.
        assertFalse(NetworkUtil.isNetworkAvailable(app));
        mobile(true, false);
        assertTrue(NetworkUtil.isNetworkAvailable(app));
        mobile(true, true);
        // Mobile connected while roaming counts as unavailable until the global DATA_ROAMING
        // setting is 1.
        assertFalse(NetworkUtil.isNetworkAvailable(app));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DATA_ROAMING, 1);
        assertTrue(NetworkUtil.isNetworkAvailable(app));
    }
}
