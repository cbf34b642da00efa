/*
 * Client side of the IResultCommunication binder interface. Each method writes the interface token
 * and its arguments into a request Parcel, calls transact on the remote IBinder with a fixed code,
 * and reads back any remote exception. The codes and argument order must match
 * ResultCommunicationStub.onTransact exactly. Code 1 is the roaming check, 2 the mailbox update, 3
 * the sent message, 4 auto roaming off, 5 and 6 add and remove callback, 7 and 10 start and stop
 * notification, and 8 and 9 the ringing and vibrate queries. Every call passes flag 0, so it waits
 * for the reply. Both parcels are obtained per call and recycled in finally, so they return to the
 * pool even when transact or readException throws.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.belnonex.mobile_phone.fmail.middle.core.ReceivedNotificationInfo;

class ResultCommunicationProxy implements IResultCommunication {

    /**
     * The other side's binder, also returned unchanged by asBinder.
     */
    private IBinder remote;

    ResultCommunicationProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public void addCallback(IResultCommunicationCallback iResultCommunicationCallback) throws RemoteException {
        Parcel parcel;
        Parcel parcel1;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            // The stub's enforceInterface checks this token first, so it must lead the parcel and
            // match the descriptor string used there.
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            IBinder iBinder;
            // A null callback is sent as a null binder instead of calling asBinder on null.
            if (iResultCommunicationCallback == null) {
                iBinder = null;
            } else {
                iBinder = iResultCommunicationCallback.asBinder();
            }
            parcel.writeStrongBinder(iBinder);
            remote.transact(5, parcel, parcel1, 0);
            // readException rethrows any exception the remote side reported before the call is
            // treated as done.
            parcel1.readException();
        } finally {
            // The reply is recycled before the request, and both run even when the transact fails.
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean isRinging() throws RemoteException {
        boolean flag;
        Parcel parcel;
        Parcel parcel1;
        flag = false;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            remote.transact(8, parcel, parcel1, 0);
            parcel1.readException();
            // The stub writes the boolean as an int after the no-exception header. Any non-zero
            // value reads as true.
            if (parcel1.readInt() != 0) {
                flag = true;
            }
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
        return flag;
    }

    @Override
    public boolean isVibrate() throws RemoteException {
        boolean flag;
        Parcel parcel;
        Parcel parcel1;
        flag = false;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            remote.transact(9, parcel, parcel1, 0);
            parcel1.readException();
            if (parcel1.readInt() != 0) {
                flag = true;
            }
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
        return flag;
    }

    @Override
    public void notifyAutoRoamingOff() throws RemoteException {
        Parcel parcel;
        Parcel parcel1;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            remote.transact(4, parcel, parcel1, 0);
            parcel1.readException();
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void notifyRoamingCheck(int appKind, long accountId, long mailboxId) throws RemoteException {
        Parcel parcel;
        Parcel parcel1;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            // The int, long, long order mirrors the reads in stub case 1. Changing only one side
            // would misread the values without any error.
            parcel.writeInt(appKind);
            parcel.writeLong(accountId);
            parcel.writeLong(mailboxId);
            remote.transact(1, parcel, parcel1, 0);
            parcel1.readException();
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void notifySendOneMessage(int appKind, int result, String from, long accountId,
            long folderId, long messageId, int subject, int body, long messageSize, long requestId,
            long trackId, int mailType) throws RemoteException {
        Parcel parcel;
        Parcel parcel1;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            parcel.writeInt(appKind);
            parcel.writeInt(result);
            // The string sits third, between the ints and the longs. The stub reads purely by
            // position, so reordering these writes breaks the call.
            parcel.writeString(from);
            parcel.writeLong(accountId);
            parcel.writeLong(folderId);
            parcel.writeLong(messageId);
            parcel.writeInt(subject);
            parcel.writeInt(body);
            parcel.writeLong(messageSize);
            parcel.writeLong(requestId);
            parcel.writeLong(trackId);
            parcel.writeInt(mailType);
            remote.transact(3, parcel, parcel1, 0);
            parcel1.readException();
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void notifyUpdateMailbox(int appKind, boolean isNotified, int result, int status, String from,
            long accountId, long folderId, long messageId, int mailboxKind, int newCount,
            int messageIndex, int displayIndex, int totalCount, int syncType, int mailFrom,
            int mailType, long newIds[], long uids[], int sizes[], long flags[], boolean isCheckAll)
            throws RemoteException {
        Parcel parcel;
        Parcel parcel1;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            parcel.writeInt(appKind);
            // Booleans travel as 1 or 0, and the stub decodes them with != 0.
            parcel.writeInt(isNotified ? 1 : 0);
            parcel.writeInt(result);
            parcel.writeInt(status);
            parcel.writeString(from);
            parcel.writeLong(accountId);
            parcel.writeLong(folderId);
            parcel.writeLong(messageId);
            parcel.writeInt(mailboxKind);
            parcel.writeInt(newCount);
            parcel.writeInt(messageIndex);
            parcel.writeInt(displayIndex);
            parcel.writeInt(totalCount);
            parcel.writeInt(syncType);
            parcel.writeInt(mailFrom);
            parcel.writeInt(mailType);
            // Arrays are written with their length first, so a null array arrives as null from
            // createLongArray or createIntArray on the other side.
            parcel.writeLongArray(newIds);
            parcel.writeLongArray(uids);
            parcel.writeIntArray(sizes);
            parcel.writeLongArray(flags);
            parcel.writeInt(isCheckAll ? 1 : 0);
            remote.transact(2, parcel, parcel1, 0);
            parcel1.readException();
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void removeCallback(IResultCommunicationCallback iResultCommunicationCallback) throws RemoteException {
        Parcel parcel;
        Parcel parcel1;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            IBinder iBinder;
            if (iResultCommunicationCallback == null) {
                iBinder = null;
            } else {
                iBinder = iResultCommunicationCallback.asBinder();
            }
            parcel.writeStrongBinder(iBinder);
            remote.transact(6, parcel, parcel1, 0);
            parcel1.readException();
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void startReceivedNotification(ReceivedNotificationInfo receivednotificationinfo) throws RemoteException {
        Parcel parcel;
        Parcel parcel1;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            // A leading 1 or 0 tells the stub whether a ReceivedNotificationInfo follows, so null
            // can pass through. The object itself is flattened by its own writeToParcel.
            if (receivednotificationinfo != null) {
                parcel.writeInt(1);
                receivednotificationinfo.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            remote.transact(7, parcel, parcel1, 0);
            parcel1.readException();
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void stopReceivedNotification() throws RemoteException {
        Parcel parcel;
        Parcel parcel1;
        parcel = Parcel.obtain();
        parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication");
            // Takes no arguments and reads nothing back beyond the exception header.
            remote.transact(10, parcel, parcel1, 0);
            parcel1.readException();
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

}
