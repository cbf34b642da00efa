/*
 * Server side of IResultCommunication: an abstract Binder that a local implementation extends.
 * asInterface gives same-process callers the object itself and wraps any other binder in
 * ResultCommunicationProxy. onTransact checks the interface token and reads arguments in the order
 * the proxy wrote them. It then calls the abstract method and writes the no-exception header,
 * followed by any return value. Unknown codes fall through to Binder.onTransact.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.belnonex.mobile_phone.fmail.middle.core.ReceivedNotificationInfo;

public abstract class ResultCommunicationStub extends Binder implements IResultCommunication {

    public ResultCommunicationStub() {
        // Registering the descriptor lets queryLocalInterface find this object for callers in the
        // same process.
        attachInterface(this, "com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
    }

    public static IResultCommunication asInterface(IBinder iBinder) {
        if(iBinder == null)
        {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
        // Only a local object that implements IResultCommunication is returned directly.
        // Otherwise, calls go through a proxy that marshals them.
        if((iInterface != null) && ((iInterface instanceof IResultCommunication)))
        {
            return (IResultCommunication)iInterface;
        }
        return new ResultCommunicationProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags) throws RemoteException {
        switch(code)
        {
        default:
            // Unrecognised codes are left to Binder's default handling, which decides the return
            // value.
            return super.onTransact(code, parcel, parcel1, flags);

        // INTERFACE_TRANSACTION
        case 1598968902: 
            parcel1.writeString("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            return true;

        case 1:
            // enforceInterface throws if the caller's token differs, so the method is never called
            // from a parcel of another interface.
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            notifyRoamingCheck(parcel.readInt(), parcel.readLong(), parcel.readLong());
            parcel1.writeNoException();
            return true;

        case 2:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            // Java evaluates arguments left to right, so these reads happen in the exact order the
            // proxy wrote them. Booleans are rebuilt from int != 0, and each array may come back
            // null.
            notifyUpdateMailbox(parcel.readInt(), parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.createLongArray(), parcel.createLongArray(), parcel.createIntArray(), 
                    parcel.createLongArray(), parcel.readInt() != 0);
            parcel1.writeNoException();
            return true;

        case 3:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            notifySendOneMessage(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt());
            parcel1.writeNoException();
            return true;

        case 4:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            notifyAutoRoamingOff();
            parcel1.writeNoException();
            return true;

        case 5:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            // The received binder is turned back into a callback interface before addCallback is
            // called.
            addCallback(CallbackConverter.asInterface(parcel.readStrongBinder()));
            parcel1.writeNoException();
            return true;

        case 6:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            removeCallback(CallbackConverter.asInterface(parcel.readStrongBinder()));
            parcel1.writeNoException();
            return true;

        case 7:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            // The leading int decides whether a ReceivedNotificationInfo is built through its
            // CREATOR or null is passed on.
            startReceivedNotification(parcel.readInt() != 0
                    ? (ReceivedNotificationInfo) ReceivedNotificationInfo.CREATOR.createFromParcel(parcel)
                    : null);
            parcel1.writeNoException();
            return true;

        case 8:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            boolean flag;
            // The reply carries the no-exception header first, then the flag as 1 or 0, matching
            // what the proxy reads.
            if(isRinging())
            {
                flag = true;
            } else
            {
                flag = false;
            }
            parcel1.writeNoException();
            parcel1.writeInt(flag ? 1 : 0);
            return true;

        case 9:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            flag = isVibrate();
            parcel1.writeNoException();
            parcel1.writeInt(flag ? 1 : 0);
            return true;

        case 10:
            parcel.enforceInterface("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            stopReceivedNotification();
            // Case 10 breaks instead of returning, so its no-exception header comes from the
            // shared lines after the switch.
            break;
        }
        parcel1.writeNoException();
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
