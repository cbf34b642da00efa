/*
 * Binder contract for asking the account service for an account's colour, for a configuration
 * Bundle by account type, and for the device id. A caller turns an IBinder into this interface
 * with Stub.asInterface. In the same process it gets the service object itself; otherwise it gets
 * a Proxy that writes the arguments into a Parcel, sends them with a transaction code and reads
 * the reply. The service side extends Stub, whose onTransact decodes the same codes and calls the
 * matching method. Both sides must write and read each call's values in the same order and under
 * the same DESCRIPTOR.
 */
package com.belnonex.mobile_phone.emailcommon.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of AccountService (what aidl makes of IAccountService.aidl).
 */
public interface IAccountService extends IInterface {
    int getAccountColor(long accountId) throws RemoteException;

    Bundle getConfigurationData(String accountType) throws RemoteException;

    String getDeviceId() throws RemoteException;

    abstract class Stub extends Binder implements IAccountService {
        private static final String DESCRIPTOR =
                "com.belnonex.mobile_phone.emailcommon.service.IAccountService";
        /**
         * Codes are numbered up from FIRST_CALL_TRANSACTION in method order; Proxy and onTransact
         * must use the same value for each call.
         */
        static final int TRANSACTION_getAccountColor = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getConfigurationData = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local object registered by attachInterface in the Stub constructor is returned
            // directly, so calls within the same process skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAccountService) {
                return (IAccountService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's query for which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAccountColor: {
                    // Checks the interface token that the Proxy writes first; a mismatched token
                    // makes the call throw instead of reading misaligned data.
                    data.enforceInterface(DESCRIPTOR);
                    int result = getAccountColor(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getConfigurationData: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = getConfigurationData(data.readString());
                    reply.writeNoException();
                    // A leading int tells whether a Bundle follows (1) or the result is null (0);
                    // Proxy.getConfigurationData reads the same flag before unparceling.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getDeviceId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Codes not handled here go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAccountService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getAccountColor(long accountId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(accountId);
                    mRemote.transact(TRANSACTION_getAccountColor, data, reply, 0);
                    // Rethrows an exception that the service wrote in place of writeNoException,
                    // before any result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels go back to the pool on every path, including a transact that
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getConfigurationData(String accountType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(accountType);
                    mRemote.transact(TRANSACTION_getConfigurationData, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDeviceId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
