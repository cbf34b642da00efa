/*
 * Receiving side of the callback binder, which a concrete callback subclasses. asInterface hands
 * back the local object when the binder lives in the same process and wraps any other binder in
 * CarrierMailCallbackProxy. onTransact forwards incoming calls to the subclass's
 * mailBrokerCallback.
 */
package com.belnonex.mobile_phone.fmail.middle.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.belnonex.mobile_phone.fmail.middle.core.CommunicationResultInfo;

public abstract class CarrierMailCallbackStub extends Binder implements
		ICarrierMailCallback {
	static final String DESCRIPTOR = "com.belnonex.mobile_phone.fmail.middle.service.ICarrierMailCallback";

	public CarrierMailCallbackStub() {
		// Attaching the descriptor here is what lets queryLocalInterface in asInterface find this
		// object in its own process.
		attachInterface(this, DESCRIPTOR);
	}

	public static ICarrierMailCallback asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof ICarrierMailCallback))) {
			return ((ICarrierMailCallback) iin);
		}
		return new CarrierMailCallbackProxy(obj);
	}

	// Unmarshals what CarrierMailCallbackProxy.mailBrokerCallback writes and hands it on.
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case FIRST_CALL_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			int action = data.readInt();
			int operation = data.readInt();
			// A flag of 0 yields a null result; any other value builds the object from the
			// remaining parcel data.
			CommunicationResultInfo result = (data.readInt() != 0) ? (CommunicationResultInfo) CommunicationResultInfo.CREATOR.createFromParcel(data) : null;
			this.mailBrokerCallback(action, operation, result);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
