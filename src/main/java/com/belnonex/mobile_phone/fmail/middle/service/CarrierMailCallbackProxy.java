/*
 * Sends callback events to another process: mailBrokerCallback writes the interface token, action,
 * operation and an optional result into a Parcel, transacts it synchronously on the held binder
 * and rethrows any failure, checked ones too, without declaring it.
 */
package com.belnonex.mobile_phone.fmail.middle.service;

import android.os.IBinder;
import android.os.Parcel;

import com.belnonex.mobile_phone.fmail.middle.core.CommunicationResultInfo;

class CarrierMailCallbackProxy implements ICarrierMailCallback {

	private IBinder remote;

	CarrierMailCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void mailBrokerCallback(int action, int operation,
			CommunicationResultInfo result) {
		try {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				// Must match CarrierMailCallbackStub.DESCRIPTOR, which the receiving side checks
				// with enforceInterface.
				data.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.service.ICarrierMailCallback");
				data.writeInt(action);
				data.writeInt(operation);
				// The 1 or 0 flag tells the stub whether to read a result or pass null.
				if (result != null) {
					data.writeInt(1);
					result.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}

				remote.transact(1, data, reply, 0);

				reply.readException();
			} finally {
				reply.recycle();
				data.recycle();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// 検査例外を宣言せずにそのまま呼び出し元へ送出する
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
