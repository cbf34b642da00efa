package com.belnonex.mobile_phone.fmail.middle.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class CarrierMailCallbackStub extends Binder implements
		ICarrierMailCallback {

	public static ICarrierMailCallback asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		// A binder from this process returns its local object and skips marshalling; any other
		// binder is wrapped in a proxy.
		IInterface iin = obj.queryLocalInterface("com.belnonex.mobile_phone.fmail.middle.service.ICarrierMailCallback");
		if (((iin != null) && (iin instanceof ICarrierMailCallback))) {
			return ((ICarrierMailCallback) iin);
		}
		return new CarrierMailCallbackProxy(obj);
	}
}
