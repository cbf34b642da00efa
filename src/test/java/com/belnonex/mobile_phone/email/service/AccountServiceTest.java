/*
 * Creates AccountService under Robolectric, wraps the binder from onBind in the IAccountService
 * stub, and calls it as a bound client would. It checks that the device id is non-null and the
 * same on a second call, that the configuration bundle for the exchange package holds the
 * alternate-strings key set to false, and that account colors repeat by id.
 */
package com.belnonex.mobile_phone.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;

import com.belnonex.mobile_phone.emailcommon.service.IAccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Other components bind AccountService and ask it for an account's color, the configuration and the device id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServiceTest {

    @Test
    public void boundServiceAnswersItsCalls() throws Exception {
        AccountService service = Robolectric.buildService(AccountService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        // In the same process asInterface hands back the local implementation, so the calls below
        // reach the service without parceling.
        IAccountService accountService = IAccountService.Stub.asInterface(binder);

        String deviceId = accountService.getDeviceId();
        assertNotNull(deviceId);
        // A second call must not produce a different id.
        assertEquals(deviceId, accountService.getDeviceId());

        Bundle config = accountService.getConfigurationData("com.belnonex.mobile_phone.exchange");
        String key = "com.belnonex.mobile_phone.email.EXCHANGE_CONFIGURATION_USE_ALTERNATE_STRINGS";
        assertTrue(config.containsKey(key));
        assertFalse(config.getBoolean(key));

        // Colors are handed out in turn by account id: ids one cycle apart share a color.
        int first = accountService.getAccountColor(1);
        assertEquals(Color.parseColor("#FF669900"), first);
        // Ids 1 and 6 differ by 5, so their sharing a color means the color cycle's length divides
        // 5.
        assertEquals(first, accountService.getAccountColor(6));
    }
}
