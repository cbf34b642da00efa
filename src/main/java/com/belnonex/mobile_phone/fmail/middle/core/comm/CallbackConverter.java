package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of IResultCommunicationCallback. Subclasses supply the two notifications, and
 * onTransact decodes each call ResultCommunicationCallbackProxy sends into one of them.
 */
public abstract class CallbackConverter extends Binder implements IResultCommunicationCallback {

    public CallbackConverter() {
        attachInterface(this, "com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback");
    }

    /**
     * A null binder yields null. A local object is returned directly; anything else is wrapped in
     * a proxy.
     */
    public static IResultCommunicationCallback asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback");
        if ((iInterface != null) && (iInterface instanceof IResultCommunicationCallback)) {
            return (IResultCommunicationCallback) iInterface;
        }
        return new ResultCommunicationCallbackProxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags) throws RemoteException {
        // Case numbers and read order match ResultCommunicationCallbackProxy. Both calls are
        // one-way, so no reply is written.
        switch (code) {
        default:
            return super.onTransact(code, parcel, parcel1, flags);

        // INTERFACE_TRANSACTION
        case 1598968902:
            parcel1.writeString("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback");
            return true;

        case 1:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback");
            notifyUpdateMailbox(parcel.readInt(), parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.createLongArray(), parcel.createLongArray(), parcel.createIntArray(),
                    parcel.createLongArray(), parcel.readInt() != 0);
            return true;

        case 2:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback");
            notifySendOneMessage(parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt());
            return true;
        }
    }
}
