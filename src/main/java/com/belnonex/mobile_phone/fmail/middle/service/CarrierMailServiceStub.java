/*
 * Carries each ICarrierMailService call across processes. A Proxy method writes the interface
 * token and then its arguments, in a fixed order, into a pooled Parcel, sends the transaction code
 * and blocks for the reply. On the service side, onTransact checks the token, reads the arguments
 * back in the same order, calls the method on this object, then writes a no-exception header
 * followed by the result. Writer and reader of each call must agree on field order and types,
 * since a Parcel carries no field names. Booleans travel as int 1 or 0, and each single Parcelable
 * travels behind an int presence flag so that null survives.
 */
package com.belnonex.mobile_phone.fmail.middle.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.DisplayListConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.DistributionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImageLinkInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageBodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SignatureInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ThreadTopMessageInfo;

/**
 * Binder stub of ICarrierMailService: onTransact unmarshals each call made through a Proxy in
 * another process and hands it to the implementation (CarrierMailBinder); asInterface gives the
 * local object in the same process and a Proxy otherwise. Calls are numbered in the order of
 * ICarrierMailService; every argument is an "in" value.
 */
public abstract class CarrierMailServiceStub extends Binder implements ICarrierMailService {
    /**
     * Interface token that every Proxy call writes first and that enforceInterface checks before
     * any argument is read, so a Parcel meant for another interface is refused. It is also the
     * answer to INTERFACE_TRANSACTION.
     */
    static final String DESCRIPTOR = "com.belnonex.mobile_phone.fmail.middle.service.ICarrierMailService";

    /**
     * Codes count up from FIRST_CALL_TRANSACTION. Client and service must be built with the same
     * numbering, because a shifted value makes onTransact dispatch a Parcel to a method that reads
     * different fields.
     */
    static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
    static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getPreferenceBooleanValue = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_getPreferenceBooleanValueByAccountId = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_setPreferenceBooleanValue = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_setPreferenceBooleanValueByAccountId = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_getPreferenceStringValue = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_getPreferenceStringValueByAccountId = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_setPreferenceStringValue = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_setPreferenceStringValueByAccountId = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_getPreferenceIntegerValue = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int TRANSACTION_getPreferenceIntegerValueByAccountId = IBinder.FIRST_CALL_TRANSACTION + 11;
    static final int TRANSACTION_setPreferenceIntegerValue = IBinder.FIRST_CALL_TRANSACTION + 12;
    static final int TRANSACTION_setPreferenceIntegerValueByAccountId = IBinder.FIRST_CALL_TRANSACTION + 13;
    static final int TRANSACTION_getPreferenceLongValue = IBinder.FIRST_CALL_TRANSACTION + 14;
    static final int TRANSACTION_setPreferenceLongValue = IBinder.FIRST_CALL_TRANSACTION + 15;
    static final int TRANSACTION_getPreferenceStringValueByIndex = IBinder.FIRST_CALL_TRANSACTION + 16;
    static final int TRANSACTION_setPreferenceStringValueByIndex = IBinder.FIRST_CALL_TRANSACTION + 17;
    static final int TRANSACTION_addAccountInfo = IBinder.FIRST_CALL_TRANSACTION + 18;
    static final int TRANSACTION_updateAccountInfo = IBinder.FIRST_CALL_TRANSACTION + 19;
    static final int TRANSACTION_removeAccountInfo = IBinder.FIRST_CALL_TRANSACTION + 20;
    static final int TRANSACTION_getAccountInfoById = IBinder.FIRST_CALL_TRANSACTION + 21;
    static final int TRANSACTION_getAccountInfo = IBinder.FIRST_CALL_TRANSACTION + 22;
    static final int TRANSACTION_getAccountInfoList = IBinder.FIRST_CALL_TRANSACTION + 23;
    static final int TRANSACTION_setupCarrierAccount = IBinder.FIRST_CALL_TRANSACTION + 24;
    static final int TRANSACTION_addSignatureInfo = IBinder.FIRST_CALL_TRANSACTION + 25;
    static final int TRANSACTION_updateSignatureInfo = IBinder.FIRST_CALL_TRANSACTION + 26;
    static final int TRANSACTION_removeSignatureInfo = IBinder.FIRST_CALL_TRANSACTION + 27;
    static final int TRANSACTION_getSignatureInfoList = IBinder.FIRST_CALL_TRANSACTION + 28;
    static final int TRANSACTION_getSignatureBody = IBinder.FIRST_CALL_TRANSACTION + 29;
    static final int TRANSACTION_getSignatureBodyById = IBinder.FIRST_CALL_TRANSACTION + 30;
    static final int TRANSACTION_receiveMessage = IBinder.FIRST_CALL_TRANSACTION + 31;
    static final int TRANSACTION_receiveAllMessage = IBinder.FIRST_CALL_TRANSACTION + 32;
    static final int TRANSACTION_saveMessage = IBinder.FIRST_CALL_TRANSACTION + 33;
    static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 34;
    static final int TRANSACTION_cancelReceiveMessage = IBinder.FIRST_CALL_TRANSACTION + 35;
    static final int TRANSACTION_cancelSendMessage = IBinder.FIRST_CALL_TRANSACTION + 36;
    static final int TRANSACTION_getMessageHeader = IBinder.FIRST_CALL_TRANSACTION + 37;
    static final int TRANSACTION_getMessageBody = IBinder.FIRST_CALL_TRANSACTION + 38;
    static final int TRANSACTION_getImageLinkInfo = IBinder.FIRST_CALL_TRANSACTION + 39;
    static final int TRANSACTION_getImageLinkInfoCount = IBinder.FIRST_CALL_TRANSACTION + 40;
    static final int TRANSACTION_getMessageList = IBinder.FIRST_CALL_TRANSACTION + 41;
    static final int TRANSACTION_getTopMessageList = IBinder.FIRST_CALL_TRANSACTION + 42;
    static final int TRANSACTION_getChildMessageList = IBinder.FIRST_CALL_TRANSACTION + 43;
    static final int TRANSACTION_getHistoryList = IBinder.FIRST_CALL_TRANSACTION + 44;
    static final int TRANSACTION_removeHistory = IBinder.FIRST_CALL_TRANSACTION + 45;
    static final int TRANSACTION_moveMessage = IBinder.FIRST_CALL_TRANSACTION + 46;
    static final int TRANSACTION_moveToTrashBox = IBinder.FIRST_CALL_TRANSACTION + 47;
    static final int TRANSACTION_removeMessage = IBinder.FIRST_CALL_TRANSACTION + 48;
    static final int TRANSACTION_changeOpenState = IBinder.FIRST_CALL_TRANSACTION + 49;
    static final int TRANSACTION_changeProtectionState = IBinder.FIRST_CALL_TRANSACTION + 50;
    static final int TRANSACTION_changeReadState = IBinder.FIRST_CALL_TRANSACTION + 51;
    static final int TRANSACTION_changeFavoriteState = IBinder.FIRST_CALL_TRANSACTION + 52;
    static final int TRANSACTION_deleteMessagesCompletely = IBinder.FIRST_CALL_TRANSACTION + 53;
    static final int TRANSACTION_loadAttachment = IBinder.FIRST_CALL_TRANSACTION + 54;
    static final int TRANSACTION_loadMessage = IBinder.FIRST_CALL_TRANSACTION + 55;
    static final int TRANSACTION_addDistributionInfo = IBinder.FIRST_CALL_TRANSACTION + 56;
    static final int TRANSACTION_removeDistributionInfo = IBinder.FIRST_CALL_TRANSACTION + 57;
    static final int TRANSACTION_updateDistributionInfo = IBinder.FIRST_CALL_TRANSACTION + 58;
    static final int TRANSACTION_distributeMessage = IBinder.FIRST_CALL_TRANSACTION + 59;
    static final int TRANSACTION_syncMailboxStatus = IBinder.FIRST_CALL_TRANSACTION + 60;
    static final int TRANSACTION_updateAllMailbox = IBinder.FIRST_CALL_TRANSACTION + 61;
    static final int TRANSACTION_checkSetting = IBinder.FIRST_CALL_TRANSACTION + 62;
    static final int TRANSACTION_updateMailboxList = IBinder.FIRST_CALL_TRANSACTION + 63;
    static final int TRANSACTION_changeMessageStatusForServer = IBinder.FIRST_CALL_TRANSACTION + 64;
    static final int TRANSACTION_moveMessageForServer = IBinder.FIRST_CALL_TRANSACTION + 65;
    static final int TRANSACTION_updateMessageForServer = IBinder.FIRST_CALL_TRANSACTION + 66;
    static final int TRANSACTION_removeMessageForServer = IBinder.FIRST_CALL_TRANSACTION + 67;
    static final int TRANSACTION_syncAllMailboxStatus = IBinder.FIRST_CALL_TRANSACTION + 68;
    static final int TRANSACTION_syncFolderInfo = IBinder.FIRST_CALL_TRANSACTION + 69;
    static final int TRANSACTION_addFolderInfo = IBinder.FIRST_CALL_TRANSACTION + 70;
    static final int TRANSACTION_updateFolderInfo = IBinder.FIRST_CALL_TRANSACTION + 71;
    static final int TRANSACTION_removeFolderInfo = IBinder.FIRST_CALL_TRANSACTION + 72;
    static final int TRANSACTION_moveFolder = IBinder.FIRST_CALL_TRANSACTION + 73;
    static final int TRANSACTION_getFolderInfo = IBinder.FIRST_CALL_TRANSACTION + 74;
    static final int TRANSACTION_getFolderList = IBinder.FIRST_CALL_TRANSACTION + 75;
    static final int TRANSACTION_getFolderCount = IBinder.FIRST_CALL_TRANSACTION + 76;
    static final int TRANSACTION_getFolderName = IBinder.FIRST_CALL_TRANSACTION + 77;
    static final int TRANSACTION_importMessage = IBinder.FIRST_CALL_TRANSACTION + 78;
    static final int TRANSACTION_exportMessage = IBinder.FIRST_CALL_TRANSACTION + 79;
    static final int TRANSACTION_getTrashBoxMessageList = IBinder.FIRST_CALL_TRANSACTION + 80;
    static final int TRANSACTION_getMessageCount = IBinder.FIRST_CALL_TRANSACTION + 81;
    static final int TRANSACTION_getUnifiedMessageCount = IBinder.FIRST_CALL_TRANSACTION + 82;
    static final int TRANSACTION_getUnifiedMessageList = IBinder.FIRST_CALL_TRANSACTION + 83;
    static final int TRANSACTION_searchMessageList = IBinder.FIRST_CALL_TRANSACTION + 84;
    /**
     * Highest code. A new call needs the next free offset, a case in onTransact and a Proxy method
     * that write and read the same fields.
     */
    static final int TRANSACTION_cancelSettingProcesses = IBinder.FIRST_CALL_TRANSACTION + 85;

    /**
     * Binding this object as the local interface for DESCRIPTOR is what lets asInterface in the
     * same process return it instead of a Proxy.
     */
    public CarrierMailServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder.
     */
    public static ICarrierMailService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // In the service's own process queryLocalInterface returns this stub, so calls become
        // direct Java calls and arguments are passed as the same objects without parceling.
        // Elsewhere it returns null, and a Proxy wraps the binder.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof ICarrierMailService) {
            return (ICarrierMailService) iin;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Each case reads the arguments in exactly the order its Proxy method wrote them. A case
        // returns true to tell the binder the code was handled.
        switch (code) {
            // Answers the descriptor query with DESCRIPTOR. This code is the one path that skips
            // the token check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            // Reads the package name, then the callback binder, which
            // CarrierMailCallbackStub.asInterface turns back into an ICarrierMailCallback. The
            // reply holds only the no-exception header.
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                ICarrierMailCallback _arg1 = CarrierMailCallbackStub.asInterface(data.readStrongBinder());
                this.registerCallback(_arg0, _arg1);
                // The no-exception header must come before any result, because the Proxy's
                // readException consumes it before reading the value.
                reply.writeNoException();
                return true;
            }
            // Only the package name travels, and it alone is passed to unregisterCallback.
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.unregisterCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            // Takes an int index and returns the boolean as int 1 or 0, which the Proxy turns back
            // with != 0.
            case TRANSACTION_getPreferenceBooleanValue: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                boolean _result = this.getPreferenceBooleanValue(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the long account id before the int index, in the order the Proxy writes them.
            case TRANSACTION_getPreferenceBooleanValueByAccountId: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                boolean _result = this.getPreferenceBooleanValueByAccountId(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The value comes as an int, and any non-zero int counts as true.
            case TRANSACTION_setPreferenceBooleanValue: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                boolean _arg1 = (data.readInt() != 0);
                this.setPreferenceBooleanValue(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads the account id, the index and the value flag in that order; nothing but the
            // header is returned.
            case TRANSACTION_setPreferenceBooleanValueByAccountId: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                boolean _arg2 = (data.readInt() != 0);
                this.setPreferenceBooleanValueByAccountId(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            // The string result may be null, and writeString and readString carry null through.
            case TRANSACTION_getPreferenceStringValue: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                String _result = this.getPreferenceStringValue(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Reads the account id and index, then sends back the string, which may be null.
            case TRANSACTION_getPreferenceStringValueByAccountId: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                String _result = this.getPreferenceStringValueByAccountId(_arg0, _arg1);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Reads the index, then a string that may be null.
            case TRANSACTION_setPreferenceStringValue: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                String _arg1 = data.readString();
                this.setPreferenceStringValue(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads three fields, account id, index and string, in the Proxy's write order.
            case TRANSACTION_setPreferenceStringValueByAccountId: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                this.setPreferenceStringValueByAccountId(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            // Reads one int index and returns one int.
            case TRANSACTION_getPreferenceIntegerValue: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _result = this.getPreferenceIntegerValue(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Reads the account id and index and returns an int.
            case TRANSACTION_getPreferenceIntegerValueByAccountId: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                int _result = this.getPreferenceIntegerValueByAccountId(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Reads two ints: the index first, then the value.
            case TRANSACTION_setPreferenceIntegerValue: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                this.setPreferenceIntegerValue(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads the account id, index and int value; the reply is only the header.
            case TRANSACTION_setPreferenceIntegerValueByAccountId: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                this.setPreferenceIntegerValueByAccountId(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            // The result goes back as an 8-byte long, so the Proxy must read it with readLong.
            case TRANSACTION_getPreferenceLongValue: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                long _result = this.getPreferenceLongValue(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // Reads an int index, then a long value.
            case TRANSACTION_setPreferenceLongValue: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                long _arg1 = data.readLong();
                this.setPreferenceLongValue(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads an index and returns a string. The Proxy method for this call declares no
            // RemoteException.
            case TRANSACTION_getPreferenceStringValueByIndex: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                String _result = this.getPreferenceStringValueByIndex(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Reads an index and a string; the Proxy side of this call also declares no
            // RemoteException.
            case TRANSACTION_setPreferenceStringValueByIndex: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                String _arg1 = data.readString();
                this.setPreferenceStringValueByIndex(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // The account comes behind a presence flag. A flag of 0 means the Proxy was given
            // null, and the implementation then receives null. The new long id is written back as
            // is.
            case TRANSACTION_addAccountInfo: {
                data.enforceInterface(DESCRIPTOR);
                AccountInfo _arg0 = (data.readInt() != 0) ? (AccountInfo) AccountInfo.CREATOR.createFromParcel(data) : null;
                long _result = this.addAccountInfo(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // Reads the account behind its presence flag and returns the boolean as an int.
            case TRANSACTION_updateAccountInfo: {
                data.enforceInterface(DESCRIPTOR);
                AccountInfo _arg0 = (data.readInt() != 0) ? (AccountInfo) AccountInfo.CREATOR.createFromParcel(data) : null;
                boolean _result = this.updateAccountInfo(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The account is named by a string here, and the boolean result returns as an int.
            case TRANSACTION_removeAccountInfo: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _result = this.removeAccountInfo(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // A null result is sent as flag 0 alone. Otherwise flag 1 is followed by the account,
            // written with PARCELABLE_WRITE_RETURN_VALUE to mark it as a return value.
            case TRANSACTION_getAccountInfoById: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                AccountInfo _result = this.getAccountInfoById(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            // Same reply layout as the lookup by id, but the account is looked up by a string.
            case TRANSACTION_getAccountInfo: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                AccountInfo _result = this.getAccountInfo(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            // writeTypedArray writes a length of -1 for a null array, which createTypedArray on
            // the Proxy side turns back into null, and it gives each element its own presence
            // flag.
            case TRANSACTION_getAccountInfoList: {
                data.enforceInterface(DESCRIPTOR);
                AccountInfo[] _result = this.getAccountInfoList();
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // Takes no arguments beyond the token and returns a long.
            case TRANSACTION_setupCarrierAccount: {
                data.enforceInterface(DESCRIPTOR);
                long _result = this.setupCarrierAccount();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // Reads the signature behind a presence flag and returns its long id.
            case TRANSACTION_addSignatureInfo: {
                data.enforceInterface(DESCRIPTOR);
                SignatureInfo _arg0 = (data.readInt() != 0) ? (SignatureInfo) SignatureInfo.CREATOR.createFromParcel(data) : null;
                long _result = this.addSignatureInfo(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // Reads the signature behind a presence flag and returns the boolean as an int.
            case TRANSACTION_updateSignatureInfo: {
                data.enforceInterface(DESCRIPTOR);
                SignatureInfo _arg0 = (data.readInt() != 0) ? (SignatureInfo) SignatureInfo.CREATOR.createFromParcel(data) : null;
                boolean _result = this.updateSignatureInfo(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The signature is named by a long id; the boolean result returns as an int.
            case TRANSACTION_removeSignatureInfo: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                boolean _result = this.removeSignatureInfo(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads an account id and returns a typed array, which may be null.
            case TRANSACTION_getSignatureInfoList: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                SignatureInfo[] _result = this.getSignatureInfoList(_arg0);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // Reads two longs, the account id first, then the signature id, and returns a string.
            case TRANSACTION_getSignatureBody: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                String _result = this.getSignatureBody(_arg0, _arg1);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Reads one long id and returns a string, possibly null.
            case TRANSACTION_getSignatureBodyById: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                String _result = this.getSignatureBodyById(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Reads two longs, then a boolean flag; the reply holds only the header.
            case TRANSACTION_receiveMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                boolean _arg2 = (data.readInt() != 0);
                this.receiveMessage(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            // Reads the account and folder ids; there is no result.
            case TRANSACTION_receiveAllMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                this.receiveAllMessage(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Eleven fields in a fixed order: two longs and a string, then the sender behind a
            // presence flag and the recipients as a typed array. Next come the subject behind a
            // flag, the attachments as a typed array, an int type, the body behind a flag and two
            // boolean flags. The result is a long.
            case TRANSACTION_saveMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                String _arg2 = data.readString();
                AddressInfo _arg3 = (data.readInt() != 0) ? AddressInfo.CREATOR.createFromParcel(data) : null;
                AddressInfo[] _arg4 = data.createTypedArray(AddressInfo.CREATOR);
                SubjectInfo _arg5 = (data.readInt() != 0) ? (SubjectInfo) SubjectInfo.CREATOR.createFromParcel(data) : null;
                AttachedFileInfo[] _arg6 = (AttachedFileInfo[]) data.createTypedArray(AttachedFileInfo.CREATOR);
                int _arg7 = data.readInt();
                BodyInfo _arg8 = (data.readInt() != 0) ? BodyInfo.CREATOR.createFromParcel(data) : null;
                boolean _arg9 = (data.readInt() != 0);
                boolean _arg10 = (data.readInt() != 0);
                long _result = this.saveMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // Reads three longs in the order account id, folder id, message id.
            case TRANSACTION_sendMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long _arg2 = data.readLong();
                this.sendMessage(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            // Reads one long; the reply holds only the header.
            case TRANSACTION_cancelReceiveMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                this.cancelReceiveMessage(_arg0);
                reply.writeNoException();
                return true;
            }
            // Reads the message id alone; the reply holds only the header.
            case TRANSACTION_cancelSendMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                this.cancelSendMessage(_arg0);
                reply.writeNoException();
                return true;
            }
            // The id object arrives behind a presence flag, followed by an int message type. The
            // result goes back with a 1 or 0 flag, and 0 means null.
            case TRANSACTION_getMessageHeader: {
                data.enforceInterface(DESCRIPTOR);
                IdInfo _arg0 = (data.readInt() != 0) ? (IdInfo) IdInfo.CREATOR.createFromParcel(data) : null;
                int _arg1 = data.readInt();
                MessageInfo _result = this.getMessageHeader(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            // Same layout as the header request, but the result is a MessageBodyInfo.
            case TRANSACTION_getMessageBody: {
                data.enforceInterface(DESCRIPTOR);
                IdInfo _arg0 = (data.readInt() != 0) ? (IdInfo) IdInfo.CREATOR.createFromParcel(data) : null;
                int _arg1 = data.readInt();
                MessageBodyInfo _result = this.getMessageBody(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            // Reads three longs, then three ints (offset, limit and message type), and returns a
            // typed array.
            case TRANSACTION_getImageLinkInfo: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long _arg2 = data.readLong();
                int _arg3 = data.readInt();
                int _arg4 = data.readInt();
                int _arg5 = data.readInt();
                ImageLinkInfo[] _result = this.getImageLinkInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // Reads the same three longs and the message type, without offset and limit, and
            // returns an int count.
            case TRANSACTION_getImageLinkInfoCount: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long _arg2 = data.readLong();
                int _arg3 = data.readInt();
                int _result = this.getImageLinkInfoCount(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Reads two longs and the int offset and limit; the array result may be null.
            case TRANSACTION_getMessageList: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                MessageInfo[] _result = this.getMessageList(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // Reads one account id, then offset, limit and a boolean flag, and returns thread-top
            // entries as a typed array.
            case TRANSACTION_getTopMessageList: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                boolean _arg3 = (data.readInt() != 0);
                ThreadTopMessageInfo[] _result = this.getTopMessageList(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // The id object comes behind a presence flag, followed by offset and limit.
            case TRANSACTION_getChildMessageList: {
                data.enforceInterface(DESCRIPTOR);
                IdInfo _arg0 = (data.readInt() != 0) ? (IdInfo) IdInfo.CREATOR.createFromParcel(data) : null;
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                MessageInfo[] _result = this.getChildMessageList(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // Reads the account id, offset, limit and history type in that order.
            case TRANSACTION_getHistoryList: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                MailHistoryInfo[] _result = this.getHistoryList(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // createLongArray returns null when the Proxy wrote a null array, so the
            // implementation can receive null ids.
            case TRANSACTION_removeHistory: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long[] _arg1 = data.createLongArray();
                int _arg2 = data.readInt();
                boolean _result = this.removeHistory(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Five fields: account, folder, an id array, an int type and a long destination.
            case TRANSACTION_moveMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long[] _arg2 = data.createLongArray();
                int _arg3 = data.readInt();
                long _arg4 = data.readLong();
                boolean _result = this.moveMessage(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the account and folder ids, then the id array; the boolean result returns as
            // an int.
            case TRANSACTION_moveToTrashBox: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long[] _arg2 = data.createLongArray();
                boolean _result = this.moveToTrashBox(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Same layout as the move to the trash box: two longs, then an id array.
            case TRANSACTION_removeMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long[] _arg2 = data.createLongArray();
                boolean _result = this.removeMessage(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads two longs, an id array, an int type and a boolean state flag.
            case TRANSACTION_changeOpenState: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long[] _arg2 = data.createLongArray();
                int _arg3 = data.readInt();
                boolean _arg4 = (data.readInt() != 0);
                boolean _result = this.changeOpenState(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the same five fields as the open-state change.
            case TRANSACTION_changeProtectionState: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long[] _arg2 = data.createLongArray();
                int _arg3 = data.readInt();
                boolean _arg4 = (data.readInt() != 0);
                boolean _result = this.changeProtectionState(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the same five fields; the boolean result returns as an int.
            case TRANSACTION_changeReadState: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long[] _arg2 = data.createLongArray();
                int _arg3 = data.readInt();
                boolean _arg4 = (data.readInt() != 0);
                boolean _result = this.changeReadState(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the same five-field layout as the other state changes.
            case TRANSACTION_changeFavoriteState: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long[] _arg2 = data.createLongArray();
                int _arg3 = data.readInt();
                boolean _arg4 = (data.readInt() != 0);
                boolean _result = this.changeFavoriteState(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the account and folder ids; there is no result.
            case TRANSACTION_deleteMessagesCompletely: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                this.deleteMessagesCompletely(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads four longs in the Proxy's order: account, folder, message and troublers_id.
            case TRANSACTION_loadAttachment: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long _arg2 = data.readLong();
                long _arg3 = data.readLong();
                this.loadAttachment(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                return true;
            }
            // Reads three longs; the reply holds only the header.
            case TRANSACTION_loadMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long _arg2 = data.readLong();
                this.loadMessage(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            // Reads the distribution entry behind a presence flag; the result is a boolean.
            case TRANSACTION_addDistributionInfo: {
                data.enforceInterface(DESCRIPTOR);
                DistributionInfo _arg0 = (data.readInt() != 0) ? DistributionInfo.CREATOR.createFromParcel(data) : null;
                boolean _result = this.addDistributionInfo(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The entry to remove is named by three longs, not by a Parcelable.
            case TRANSACTION_removeDistributionInfo: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                long _arg2 = data.readLong();
                boolean _result = this.removeDistributionInfo(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the entry behind a presence flag, as the add call does.
            case TRANSACTION_updateDistributionInfo: {
                data.enforceInterface(DESCRIPTOR);
                DistributionInfo _arg0 = (data.readInt() != 0) ? DistributionInfo.CREATOR.createFromParcel(data) : null;
                boolean _result = this.updateDistributionInfo(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads a long id and an int type and returns a boolean.
            case TRANSACTION_distributeMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                boolean _result = this.distributeMessage(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the account id and an int type.
            case TRANSACTION_syncMailboxStatus: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                this.syncMailboxStatus(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads the account id and a boolean flag.
            case TRANSACTION_updateAllMailbox: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                boolean _arg1 = (data.readInt() != 0);
                this.updateAllMailbox(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // The server settings come behind a presence flag; the reply carries only the header.
            case TRANSACTION_checkSetting: {
                data.enforceInterface(DESCRIPTOR);
                ServerInfo _arg0 = (data.readInt() != 0) ? (ServerInfo) ServerInfo.CREATOR.createFromParcel(data) : null;
                this.checkSetting(_arg0);
                reply.writeNoException();
                return true;
            }
            // Reads a single long; the reply holds only the header.
            case TRANSACTION_updateMailboxList: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                this.updateMailboxList(_arg0);
                reply.writeNoException();
                return true;
            }
            // Reads two longs; there is no result.
            case TRANSACTION_changeMessageStatusForServer: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                this.changeMessageStatusForServer(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads the account and folder ids, as the status change does.
            case TRANSACTION_moveMessageForServer: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                this.moveMessageForServer(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads two longs; the reply holds only the header.
            case TRANSACTION_updateMessageForServer: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                this.updateMessageForServer(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads two longs; there is no result.
            case TRANSACTION_removeMessageForServer: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                this.removeMessageForServer(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            // Reads one account id; the reply holds only the header.
            case TRANSACTION_syncAllMailboxStatus: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                this.syncAllMailboxStatus(_arg0);
                reply.writeNoException();
                return true;
            }
            // Reads one account id; there is no result.
            case TRANSACTION_syncFolderInfo: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                this.syncFolderInfo(_arg0);
                reply.writeNoException();
                return true;
            }
            // Reads a typed array of folders and answers with a long array written by
            // writeLongArray, which also carries null.
            case TRANSACTION_addFolderInfo: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                FolderInfo[] _arg1 = (FolderInfo[]) data.createTypedArray(FolderInfo.CREATOR);
                long[] _result = this.addFolderInfo(_arg0, _arg1);
                reply.writeNoException();
                reply.writeLongArray(_result);
                return true;
            }
            // Reads the account id and a folder array; the boolean result returns as an int.
            case TRANSACTION_updateFolderInfo: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                FolderInfo[] _arg1 = (FolderInfo[]) data.createTypedArray(FolderInfo.CREATOR);
                boolean _result = this.updateFolderInfo(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the folder ids as a long array, which may be null.
            case TRANSACTION_removeFolderInfo: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long[] _arg1 = data.createLongArray();
                boolean _result = this.removeFolderInfo(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads two longs, then the two ints before and after.
            case TRANSACTION_moveFolder: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                boolean _result = this.moveFolder(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // A null folder is sent as flag 0 alone; otherwise flag 1 is followed by the folder.
            case TRANSACTION_getFolderInfo: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                FolderInfo _result = this.getFolderInfo(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            // Reads the account id, then three ints: offset, limit and folder_order.
            case TRANSACTION_getFolderList: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                FolderInfo[] _result = this.getFolderList(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // Reads one account id and returns an int.
            case TRANSACTION_getFolderCount: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _result = this.getFolderCount(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Reads two longs and an int code, and returns a string that may be null.
            case TRANSACTION_getFolderName: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                int _arg2 = data.readInt();
                String _result = this.getFolderName(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Reads two longs, a path string and an int file type.
            case TRANSACTION_importMessage: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                String _arg2 = data.readString();
                int _arg3 = data.readInt();
                boolean _result = this.importMessage(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // The ids come as a typed array that may be null, followed by the file type, path and
            // code.
            case TRANSACTION_exportMessage: {
                data.enforceInterface(DESCRIPTOR);
                IdInfo[] _arg0 = (IdInfo[]) data.createTypedArray(IdInfo.CREATOR);
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                int _arg3 = data.readInt();
                boolean _result = this.exportMessage(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads the account id and three ints, ending with get_type.
            case TRANSACTION_getTrashBoxMessageList: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                MessageInfo[] _result = this.getTrashBoxMessageList(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // Reads the account and folder ids and returns an int count.
            case TRANSACTION_getMessageCount: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                int _result = this.getMessageCount(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Reads an int folder and a boolean flag; there are no long fields in this call.
            case TRANSACTION_getUnifiedMessageCount: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                boolean _arg1 = (data.readInt() != 0);
                int _result = this.getUnifiedMessageCount(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Reads three ints, then a boolean flag.
            case TRANSACTION_getUnifiedMessageList: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                boolean _arg3 = (data.readInt() != 0);
                MessageInfo[] _result = this.getUnifiedMessageList(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // The condition array sits between the two ids and the three ints, so reading it out
            // of place would misalign every later field.
            case TRANSACTION_searchMessageList: {
                data.enforceInterface(DESCRIPTOR);
                long _arg0 = data.readLong();
                long _arg1 = data.readLong();
                DisplayListConditionInfo[] _arg2 = data.createTypedArray(DisplayListConditionInfo.CREATOR);
                int _arg3 = data.readInt();
                int _arg4 = data.readInt();
                int _arg5 = data.readInt();
                MessageInfo[] _result = this.searchMessageList(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // Takes no arguments; the reply holds only the header.
            case TRANSACTION_cancelSettingProcesses: {
                data.enforceInterface(DESCRIPTOR);
                this.cancelSettingProcesses();
                reply.writeNoException();
                return true;
            }
        }
        // Codes not listed here go to Binder.onTransact, which handles the framework's own codes
        // and returns false for the rest.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client side: marshals each call into a transaction on the remote binder.
     */
    static class Proxy implements ICarrierMailService {
        /**
         * Binder of the service in the other process; every call becomes one transaction on it.
         */
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        /**
         * Returns the remote binder, so passing a Proxy on through another Parcel hands over the
         * same service.
         */
        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * The package name and callback binder go out in the order the stub reads them.
         */
        @Override
        public void registerCallback(String packagename, ICarrierMailCallback cb) {
            try {
                // Parcels come from a pool. The finally block returns both even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packagename);
                    // A null callback is sent as a null binder instead of failing on asBinder.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flags 0 make a two-way call, so transact waits until onTransact has filled
                    // the reply.
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows an exception the service side reported in the reply header;
                    // otherwise it consumes the no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            } catch (RemoteException e) {
                // The interface declares no RemoteException for this call: a dead binder leaves unchecked.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Sends only the package name. A RemoteException from the transaction leaves as an
         * IllegalStateException.
         */
        @Override
        public void unregisterCallback(String packagename) {
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packagename);
                    remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            } catch (RemoteException e) {
                // The interface declares no RemoteException for this call: a dead binder leaves unchecked.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Writes the index and reads the reply int back as a boolean. A dead service surfaces as
         * RemoteException from transact.
         */
        @Override
        public boolean getPreferenceBooleanValue(int index) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(index);
                remote.transact(TRANSACTION_getPreferenceBooleanValue, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the long account id before the int index, matching the stub's reads.
         */
        @Override
        public boolean getPreferenceBooleanValueByAccountId(long account_id, int index) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(index);
                remote.transact(TRANSACTION_getPreferenceBooleanValueByAccountId, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends the boolean as int 1 or 0. The call still waits for the reply, so an exception on
         * the service side reaches the caller.
         */
        @Override
        public void setPreferenceBooleanValue(int index, boolean val) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(index);
                data.writeInt(val ? 1 : 0);
                remote.transact(TRANSACTION_setPreferenceBooleanValue, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id, index and value flag in the order the stub reads them.
         */
        @Override
        public void setPreferenceBooleanValueByAccountId(long account_id, int index, boolean val) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(index);
                data.writeInt(val ? 1 : 0);
                remote.transact(TRANSACTION_setPreferenceBooleanValueByAccountId, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Returns whatever string the service wrote, including null.
         */
        @Override
        public String getPreferenceStringValue(int index) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(index);
                remote.transact(TRANSACTION_getPreferenceStringValue, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id and index, then reads back a string that may be null.
         */
        @Override
        public String getPreferenceStringValueByAccountId(long account_id, int index) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(index);
                remote.transact(TRANSACTION_getPreferenceStringValueByAccountId, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * A null value is carried through writeString as null.
         */
        @Override
        public void setPreferenceStringValue(int index, String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(index);
                data.writeString(value);
                remote.transact(TRANSACTION_setPreferenceStringValue, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes three fields: account id, index and string.
         */
        @Override
        public void setPreferenceStringValueByAccountId(long account_id, int index, String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(index);
                data.writeString(value);
                remote.transact(TRANSACTION_setPreferenceStringValueByAccountId, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the index and returns the int that follows the header.
         */
        @Override
        public int getPreferenceIntegerValue(int index) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(index);
                remote.transact(TRANSACTION_getPreferenceIntegerValue, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id and index and reads back one int.
         */
        @Override
        public int getPreferenceIntegerValueByAccountId(long account_id, int index) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(index);
                remote.transact(TRANSACTION_getPreferenceIntegerValueByAccountId, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the index, then the value, both as ints.
         */
        @Override
        public void setPreferenceIntegerValue(int index, int val) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(index);
                data.writeInt(val);
                remote.transact(TRANSACTION_setPreferenceIntegerValue, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the long account id first, then the two ints.
         */
        @Override
        public void setPreferenceIntegerValueByAccountId(long account_id, int index, int val) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(index);
                data.writeInt(val);
                remote.transact(TRANSACTION_setPreferenceIntegerValueByAccountId, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * The result must be read with readLong, matching the stub's writeLong.
         */
        @Override
        public long getPreferenceLongValue(int index) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(index);
                remote.transact(TRANSACTION_getPreferenceLongValue, data, reply, 0);
                reply.readException();
                return reply.readLong();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes an int index, then the long value.
         */
        @Override
        public void setPreferenceLongValue(int index, long val) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(index);
                data.writeLong(val);
                remote.transact(TRANSACTION_setPreferenceLongValue, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * The whole exchange sits inside the outer try, so a RemoteException is raised only after
         * both Parcels are recycled.
         */
        @Override
        public String getPreferenceStringValueByIndex(int index) {
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_getPreferenceStringValueByIndex, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            } catch (RemoteException e) {
                // The interface declares no RemoteException for this call: a dead binder leaves unchecked.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Writes the index and a string; a failed transaction leaves as an IllegalStateException
         * after recycling.
         */
        @Override
        public void setPreferenceStringValueByIndex(int index, String val) {
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeString(val);
                    remote.transact(TRANSACTION_setPreferenceStringValueByIndex, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            } catch (RemoteException e) {
                // The interface declares no RemoteException for this call: a dead binder leaves unchecked.
                throw new IllegalStateException(e);
            }
        }

        /**
         * A null account is sent as flag 0 with no body. Otherwise flag 1 is followed by the
         * account's own writeToParcel output.
         */
        @Override
        public long addAccountInfo(AccountInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_addAccountInfo, data, reply, 0);
                reply.readException();
                return reply.readLong();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account behind its presence flag and reads the boolean result back from an
         * int.
         */
        @Override
        public boolean updateAccountInfo(AccountInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_updateAccountInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Identifies the account by a string and reads back a boolean.
         */
        @Override
        public boolean removeAccountInfo(String address) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(address);
                remote.transact(TRANSACTION_removeAccountInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Reads the presence flag first: 0 gives null, 1 means an account follows in the reply.
         */
        @Override
        public AccountInfo getAccountInfoById(long account_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                remote.transact(TRANSACTION_getAccountInfoById, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0) ? (AccountInfo) AccountInfo.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Same reply handling as the lookup by id, with a string key.
         */
        @Override
        public AccountInfo getAccountInfo(String address) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(address);
                remote.transact(TRANSACTION_getAccountInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0) ? (AccountInfo) AccountInfo.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * createTypedArray returns null when the service sent a null array.
         */
        @Override
        public AccountInfo[] getAccountInfoList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_getAccountInfoList, data, reply, 0);
                reply.readException();
                return (AccountInfo[]) reply.createTypedArray(AccountInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends no arguments and reads a long. A RemoteException is rethrown unchecked.
         */
        @Override
        public long setupCarrierAccount() {
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_setupCarrierAccount, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            } catch (RemoteException e) {
                // The interface declares no RemoteException for this call: a dead binder leaves unchecked.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Writes the signature behind a presence flag and reads back a long id.
         */
        @Override
        public long addSignatureInfo(SignatureInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_addSignatureInfo, data, reply, 0);
                reply.readException();
                return reply.readLong();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the signature behind a presence flag; the reply int becomes the boolean result.
         */
        @Override
        public boolean updateSignatureInfo(SignatureInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_updateSignatureInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends one long id and reads back a boolean.
         */
        @Override
        public boolean removeSignatureInfo(long id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(id);
                remote.transact(TRANSACTION_removeSignatureInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id and returns the decoded array, or null.
         */
        @Override
        public SignatureInfo[] getSignatureInfoList(long account_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                remote.transact(TRANSACTION_getSignatureInfoList, data, reply, 0);
                reply.readException();
                return (SignatureInfo[]) reply.createTypedArray(SignatureInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id, then the signature id, matching the stub's reads.
         */
        @Override
        public String getSignatureBody(long account_id, long id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(id);
                remote.transact(TRANSACTION_getSignatureBody, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends one long and returns the string result, which may be null.
         */
        @Override
        public String getSignatureBodyById(long id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(id);
                remote.transact(TRANSACTION_getSignatureBodyById, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes two longs, then lazy as int 1 or 0.
         */
        @Override
        public void receiveMessage(long account_id, long folder_id, boolean lazy) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeInt(lazy ? 1 : 0);
                remote.transact(TRANSACTION_receiveMessage, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account and folder ids; the call returns once the service replies.
         */
        @Override
        public void receiveAllMessage(long account_id, long folder_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                remote.transact(TRANSACTION_receiveAllMessage, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the eleven fields in the order the stub reads them. Single objects go behind a 1
         * or 0 flag, and arrays go through writeTypedArray, which also carries null.
         */
        @Override
        public long saveMessage(long account_id, long folder_id, String mbox, AddressInfo from, AddressInfo[] to, SubjectInfo subj, AttachedFileInfo[] attached, int type, BodyInfo body, boolean bv, boolean bf) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeString(mbox);
                if (from != null) {
                    data.writeInt(1);
                    from.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeTypedArray(to, 0);
                if (subj != null) {
                    data.writeInt(1);
                    subj.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeTypedArray(attached, 0);
                data.writeInt(type);
                if (body != null) {
                    data.writeInt(1);
                    body.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(bv ? 1 : 0);
                data.writeInt(bf ? 1 : 0);
                remote.transact(TRANSACTION_saveMessage, data, reply, 0);
                reply.readException();
                return reply.readLong();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account, folder and message ids in that order.
         */
        @Override
        public void sendMessage(long account_id, long folder_id, long messageId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLong(messageId);
                remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes one long and waits for the reply header.
         */
        @Override
        public void cancelReceiveMessage(long account_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                remote.transact(TRANSACTION_cancelReceiveMessage, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends the message id alone; there is no result.
         */
        @Override
        public void cancelSendMessage(long messageId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(messageId);
                remote.transact(TRANSACTION_cancelSendMessage, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the id object behind a presence flag, then the message type. A 0 flag in the
         * reply gives null.
         */
        @Override
        public MessageInfo getMessageHeader(IdInfo id_list, int messageType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (id_list != null) {
                    data.writeInt(1);
                    id_list.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(messageType);
                remote.transact(TRANSACTION_getMessageHeader, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0) ? (MessageInfo) MessageInfo.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Same request layout as the header call; the reply decodes into a MessageBodyInfo or
         * null.
         */
        @Override
        public MessageBodyInfo getMessageBody(IdInfo id_list, int messageType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (id_list != null) {
                    data.writeInt(1);
                    id_list.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(messageType);
                remote.transact(TRANSACTION_getMessageBody, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0) ? (MessageBodyInfo) MessageBodyInfo.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes three longs, then offset, limit and message type as ints.
         */
        @Override
        public ImageLinkInfo[] getImageLinkInfo(long account_id, long folder_id, long message_id, int offset, int limit, int messageType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLong(message_id);
                data.writeInt(offset);
                data.writeInt(limit);
                data.writeInt(messageType);
                remote.transact(TRANSACTION_getImageLinkInfo, data, reply, 0);
                reply.readException();
                return (ImageLinkInfo[]) reply.createTypedArray(ImageLinkInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends the same ids and type as the link list, without offset and limit, and reads an
         * int.
         */
        @Override
        public int getImageLinkInfoCount(long account_id, long folder_id, long message_id, int messageType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLong(message_id);
                data.writeInt(messageType);
                remote.transact(TRANSACTION_getImageLinkInfoCount, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes two longs and the offset and limit; the result may be null.
         */
        @Override
        public MessageInfo[] getMessageList(long account_id, long folder_id, int offset, int limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeInt(offset);
                data.writeInt(limit);
                remote.transact(TRANSACTION_getMessageList, data, reply, 0);
                reply.readException();
                return (MessageInfo[]) reply.createTypedArray(MessageInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id, offset, limit and the distribution flag.
         */
        @Override
        public ThreadTopMessageInfo[] getTopMessageList(long account_id, int offset, int limit, boolean distribution) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(offset);
                data.writeInt(limit);
                data.writeInt(distribution ? 1 : 0);
                remote.transact(TRANSACTION_getTopMessageList, data, reply, 0);
                reply.readException();
                return (ThreadTopMessageInfo[]) reply.createTypedArray(ThreadTopMessageInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the id object behind its presence flag, then offset and limit.
         */
        @Override
        public MessageInfo[] getChildMessageList(IdInfo id_list, int offset, int limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (id_list != null) {
                    data.writeInt(1);
                    id_list.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(offset);
                data.writeInt(limit);
                remote.transact(TRANSACTION_getChildMessageList, data, reply, 0);
                reply.readException();
                return (MessageInfo[]) reply.createTypedArray(MessageInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id and three ints in the stub's read order.
         */
        @Override
        public MailHistoryInfo[] getHistoryList(long account_id, int offset, int limit, int history_type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(offset);
                data.writeInt(limit);
                data.writeInt(history_type);
                remote.transact(TRANSACTION_getHistoryList, data, reply, 0);
                reply.readException();
                return (MailHistoryInfo[]) reply.createTypedArray(MailHistoryInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * writeLongArray also sends a null ids array, which the stub reads back as null.
         */
        @Override
        public boolean removeHistory(long account_id, long[] ids, int history_type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLongArray(ids);
                data.writeInt(history_type);
                remote.transact(TRANSACTION_removeHistory, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes five fields, ending with the destination as a long after the int type.
         */
        @Override
        public boolean moveMessage(long account_id, long folder_id, long[] ids, int type, long destination) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLongArray(ids);
                data.writeInt(type);
                data.writeLong(destination);
                remote.transact(TRANSACTION_moveMessage, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes two longs, then the id array, and reads back a boolean.
         */
        @Override
        public boolean moveToTrashBox(long account_id, long folder_id, long[] ids) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLongArray(ids);
                remote.transact(TRANSACTION_moveToTrashBox, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Same layout as the move to the trash box.
         */
        @Override
        public boolean removeMessage(long account_id, long folder_id, long[] ids) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLongArray(ids);
                remote.transact(TRANSACTION_removeMessage, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the ids, the type and the open flag after the account and folder ids.
         */
        @Override
        public boolean changeOpenState(long account_id, long folder_id, long[] ids, int type, boolean open) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLongArray(ids);
                data.writeInt(type);
                data.writeInt(open ? 1 : 0);
                remote.transact(TRANSACTION_changeOpenState, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Same layout as the open-state call, with protect as the flag.
         */
        @Override
        public boolean changeProtectionState(long account_id, long folder_id, long[] ids, int type, boolean protect) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLongArray(ids);
                data.writeInt(type);
                data.writeInt(protect ? 1 : 0);
                remote.transact(TRANSACTION_changeProtectionState, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Same five fields, with read as the flag.
         */
        @Override
        public boolean changeReadState(long account_id, long folder_id, long[] ids, int type, boolean read) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLongArray(ids);
                data.writeInt(type);
                data.writeInt(read ? 1 : 0);
                remote.transact(TRANSACTION_changeReadState, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Same five fields, with favorite as the flag.
         */
        @Override
        public boolean changeFavoriteState(long account_id, long folder_id, long[] ids, int type, boolean favorite) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLongArray(ids);
                data.writeInt(type);
                data.writeInt(favorite ? 1 : 0);
                remote.transact(TRANSACTION_changeFavoriteState, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes two longs; the reply holds only the header.
         */
        @Override
        public void deleteMessagesCompletely(long account_id, long folder_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                remote.transact(TRANSACTION_deleteMessagesCompletely, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes four longs, with troublers_id last.
         */
        @Override
        public void loadAttachment(long account_id, long folder_id, long message_id, long troublers_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLong(message_id);
                data.writeLong(troublers_id);
                remote.transact(TRANSACTION_loadAttachment, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes three ids and waits for the service to return.
         */
        @Override
        public void loadMessage(long account_id, long folder_id, long message_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLong(message_id);
                remote.transact(TRANSACTION_loadMessage, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the entry behind a presence flag and reads back a boolean.
         */
        @Override
        public boolean addDistributionInfo(DistributionInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_addDistributionInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Names the entry by three longs instead of sending the object.
         */
        @Override
        public boolean removeDistributionInfo(long account_id, long folder_id, long distribution_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeLong(distribution_id);
                remote.transact(TRANSACTION_removeDistributionInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the entry behind a presence flag, as the add call does.
         */
        @Override
        public boolean updateDistributionInfo(DistributionInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_updateDistributionInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes a long id and an int type and reads back a boolean.
         */
        @Override
        public boolean distributeMessage(long id, int type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(id);
                data.writeInt(type);
                remote.transact(TRANSACTION_distributeMessage, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id and type; there is no result.
         */
        @Override
        public void syncMailboxStatus(long account_id, int type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(type);
                remote.transact(TRANSACTION_syncMailboxStatus, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends state as int 1 or 0 after the account id.
         */
        @Override
        public void updateAllMailbox(long account_id, boolean state) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(state ? 1 : 0);
                remote.transact(TRANSACTION_updateAllMailbox, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * A null ServerInfo is sent as flag 0, and the stub then passes null on.
         */
        @Override
        public void checkSetting(ServerInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_checkSetting, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends one long and waits for the reply header.
         */
        @Override
        public void updateMailboxList(long folder_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(folder_id);
                remote.transact(TRANSACTION_updateMailboxList, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account and folder ids; there is no result.
         */
        @Override
        public void changeMessageStatusForServer(long account_id, long folder_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                remote.transact(TRANSACTION_changeMessageStatusForServer, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes two longs, as the status-change call does.
         */
        @Override
        public void moveMessageForServer(long account_id, long folder_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                remote.transact(TRANSACTION_moveMessageForServer, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes two longs; the reply holds only the header.
         */
        @Override
        public void updateMessageForServer(long account_id, long folder_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                remote.transact(TRANSACTION_updateMessageForServer, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account and folder ids and waits for the reply.
         */
        @Override
        public void removeMessageForServer(long account_id, long folder_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                remote.transact(TRANSACTION_removeMessageForServer, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends one account id; there is no result.
         */
        @Override
        public void syncAllMailboxStatus(long account_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                remote.transact(TRANSACTION_syncAllMailboxStatus, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends one account id and waits for the service to return.
         */
        @Override
        public void syncFolderInfo(long account_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                remote.transact(TRANSACTION_syncFolderInfo, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends the folders as a typed array and reads back a long array, which is null if the
         * service returned null.
         */
        @Override
        public long[] addFolderInfo(long account_id, FolderInfo[] info_list) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeTypedArray(info_list, 0);
                remote.transact(TRANSACTION_addFolderInfo, data, reply, 0);
                reply.readException();
                return reply.createLongArray();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id and the folder array and reads back a boolean.
         */
        @Override
        public boolean updateFolderInfo(long account_id, FolderInfo[] info_list) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeTypedArray(info_list, 0);
                remote.transact(TRANSACTION_updateFolderInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the ids as a long array after the account id.
         */
        @Override
        public boolean removeFolderInfo(long account_id, long[] ids) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLongArray(ids);
                remote.transact(TRANSACTION_removeFolderInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes two longs, then before and after as ints.
         */
        @Override
        public boolean moveFolder(long account_id, long folder_id, int before, int after) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeInt(before);
                data.writeInt(after);
                remote.transact(TRANSACTION_moveFolder, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Reads the presence flag first and decodes a folder only when it is 1.
         */
        @Override
        public FolderInfo getFolderInfo(long account_id, long folder_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                remote.transact(TRANSACTION_getFolderInfo, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0) ? (FolderInfo) FolderInfo.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id, then offset, limit and folder_order.
         */
        @Override
        public FolderInfo[] getFolderList(long account_id, int offset, int limit, int folder_order) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(offset);
                data.writeInt(limit);
                data.writeInt(folder_order);
                remote.transact(TRANSACTION_getFolderList, data, reply, 0);
                reply.readException();
                return (FolderInfo[]) reply.createTypedArray(FolderInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends one account id and reads an int.
         */
        @Override
        public int getFolderCount(long account_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                remote.transact(TRANSACTION_getFolderCount, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes two longs and an int code; the string result may be null.
         */
        @Override
        public String getFolderName(long account_id, long folder_id, int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeInt(code);
                remote.transact(TRANSACTION_getFolderName, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the path between the ids and the file type.
         */
        @Override
        public boolean importMessage(long account_id, long folder_id, String path, int file_type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeString(path);
                data.writeInt(file_type);
                remote.transact(TRANSACTION_importMessage, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the id array first, then file type, path and code, in the stub's read order.
         */
        @Override
        public boolean exportMessage(IdInfo[] ids, int file_type, String path, int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedArray(ids, 0);
                data.writeInt(file_type);
                data.writeString(path);
                data.writeInt(code);
                remote.transact(TRANSACTION_exportMessage, data, reply, 0);
                reply.readException();
                return (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account id and three ints, ending with get_type.
         */
        @Override
        public MessageInfo[] getTrashBoxMessageList(long account_id, int offset, int limit, int get_type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeInt(offset);
                data.writeInt(limit);
                data.writeInt(get_type);
                remote.transact(TRANSACTION_getTrashBoxMessageList, data, reply, 0);
                reply.readException();
                return (MessageInfo[]) reply.createTypedArray(MessageInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the account and folder ids and reads an int count.
         */
        @Override
        public int getMessageCount(long account_id, long folder_id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                remote.transact(TRANSACTION_getMessageCount, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes an int folder and the all flag; the result is an int.
         */
        @Override
        public int getUnifiedMessageCount(int folder, boolean all) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(folder);
                data.writeInt(all ? 1 : 0);
                remote.transact(TRANSACTION_getUnifiedMessageCount, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes three ints, then the distribution flag.
         */
        @Override
        public MessageInfo[] getUnifiedMessageList(int offset, int limit, int get_type, boolean distribution) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(offset);
                data.writeInt(limit);
                data.writeInt(get_type);
                data.writeInt(distribution ? 1 : 0);
                remote.transact(TRANSACTION_getUnifiedMessageList, data, reply, 0);
                reply.readException();
                return (MessageInfo[]) reply.createTypedArray(MessageInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Writes the condition array between the ids and the three ints, in the order the stub
         * expects.
         */
        @Override
        public MessageInfo[] searchMessageList(long account_id, long folder_id, DisplayListConditionInfo[] infos, int offset, int limit, int get_type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(account_id);
                data.writeLong(folder_id);
                data.writeTypedArray(infos, 0);
                data.writeInt(offset);
                data.writeInt(limit);
                data.writeInt(get_type);
                remote.transact(TRANSACTION_searchMessageList, data, reply, 0);
                reply.readException();
                return (MessageInfo[]) reply.createTypedArray(MessageInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends only the token and waits for the reply header, which may carry an exception from
         * the service.
         */
        @Override
        public void cancelSettingProcesses() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_cancelSettingProcesses, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

    }
}
