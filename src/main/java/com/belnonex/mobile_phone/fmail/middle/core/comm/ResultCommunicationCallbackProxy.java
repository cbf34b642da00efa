/*
 * Client-side binder proxy that sends result notifications to another process by writing each
 * argument into a Parcel and calling transact on the wrapped IBinder. Each call writes the
 * interface token first and then its arguments in a fixed order, so the receiving side must read
 * them in the same order and with the same types. Both calls are one-way: no reply parcel is used,
 * and the method returns without waiting for the receiver.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for {@link IResultCommunicationCallback} that forwards callbacks
 * to a remote binder using the low-level {@link Parcel} / {@link IBinder#transact} API.
 */
class ResultCommunicationCallbackProxy implements IResultCommunicationCallback {

    /**
     * The binder is used for every call and returned unchanged by asBinder.
     */
    private IBinder binder;

    ResultCommunicationCallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void notifyUpdateMailbox(
            int   status,
            boolean newMessageExist,
            int   updateFlag,
            int   callamount,
            long  accountId,
            long  mailboxId,
            long  messageId,
            int   newMsgNum,
            int   totalMsgNum,
            int   unreadNum,
            int   deleteNum,
            int   progress,
            int   total,
            int   strId,
            int   errorCode,
            long[] uids,
            long[] folderIds,
            int[]  flags,
            long[] messageIds,
            boolean allDone) throws RemoteException {

        Parcel data = Parcel.obtain();
        try {
            // The token lets the receiver check the caller's interface before reading the
            // arguments.
            data.writeInterfaceToken(
                    "com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback");
            data.writeInt(status);
            // Booleans travel as ints, 1 for true and 0 for false, and must be read back the same
            // way.
            data.writeInt(newMessageExist ? 1 : 0);
            data.writeInt(updateFlag);
            data.writeInt(callamount);
            data.writeLong(accountId);
            data.writeLong(mailboxId);
            data.writeLong(messageId);
            data.writeInt(newMsgNum);
            data.writeInt(totalMsgNum);
            data.writeInt(unreadNum);
            data.writeInt(deleteNum);
            data.writeInt(progress);
            data.writeInt(total);
            data.writeInt(strId);
            data.writeInt(errorCode);
            // Parcel writes a null array as a length of -1, so null arrays can be sent here.
            data.writeLongArray(uids);
            data.writeLongArray(folderIds);
            data.writeIntArray(flags);
            data.writeLongArray(messageIds);
            data.writeInt(allDone ? 1 : 0);
            // Transaction code 1 selects notifyUpdateMailbox on the receiving side. With
            // FLAG_ONEWAY the call does not block, and errors raised by the receiver do not come
            // back here.
            binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // recycle runs even when transact throws RemoteException, returning the Parcel to its
            // pool.
            data.recycle();
        }
    }

    @Override
    public void notifySendOneMessage(
            int status,
            int callamount,
            long accountId,
            long messageId,
            long newMessageId,
            int  newMsgNum,
            int  totalMsgnum,
            long sendToSentCalled,
            long updateToSendingBox,
            long deleteFromOutBox,
            int  deletedNum) throws RemoteException {

        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(
                    "com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback");
            data.writeInt(status);
            data.writeInt(callamount);
            data.writeLong(accountId);
            data.writeLong(messageId);
            data.writeLong(newMessageId);
            data.writeInt(newMsgNum);
            data.writeInt(totalMsgnum);
            data.writeLong(sendToSentCalled);
            data.writeLong(updateToSendingBox);
            data.writeLong(deleteFromOutBox);
            data.writeInt(deletedNum);
            // Code 2 selects notifySendOneMessage, sent one-way like code 1 but with this method's
            // argument order.
            binder.transact(2, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
