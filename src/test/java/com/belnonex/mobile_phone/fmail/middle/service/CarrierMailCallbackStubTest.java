package com.belnonex.mobile_phone.fmail.middle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.IBinder;

import com.belnonex.mobile_phone.fmail.middle.core.CommunicationResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A client's callback stub is found locally and gets the events the service sends through a proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarrierMailCallbackStubTest {

    @Test
    public void stubReceivesTheEventsTheProxySends() {
        List<String> seen = new ArrayList<>();
        CarrierMailCallbackStub stub = new CarrierMailCallbackStub() {
            public void mailBrokerCallback(int action, int operation, CommunicationResultInfo result) {
                seen.add(action + "/" + operation + "/" + (result != null));
            }

            public IBinder asBinder() {
                return this;
            }
        };
        assertSame(stub, CarrierMailCallbackStub.asInterface(stub));
        new CarrierMailCallbackProxy(stub).mailBrokerCallback(3, 4,
                new CommunicationResultInfo(1, 2, 3, 4, 0, 0, 0, 0L, "", "", 5));
        assertEquals(List.of("3/4/true"), seen);
    }
}
