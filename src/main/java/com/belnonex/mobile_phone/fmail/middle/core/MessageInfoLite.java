/*
 * Parcelable pointer to one message, made of four values. writeToParcel writes accountId,
 * folderId, folderKind and messageId in that order, and the Parcel constructor reads them back in
 * the same order.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable reference to one message: account id, folder id, folder kind and message id.
 */
public class MessageInfoLite implements Parcelable {

    long accountId = -1L;

    long folderId = -1L;

    int folderKind = 0;

    long messageId = -1L;

    /**
     * Raw Creator, used by the receiving side when unparceling.
     */
    public static final Parcelable.Creator CREATOR = new MessageInfoLiteCreator();

    public MessageInfoLite(final long accountId, final long folderId, final int folderKind,
                           final long messageId) {
        super();
        this.accountId = accountId;
        this.folderId = folderId;
        this.folderKind = folderKind;
        this.messageId = messageId;
    }

    public int describeContents() {
        return 0;
    }

    public long getAccountId() {
        return accountId;
    }

    public long getFolderId() {
        return folderId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(accountId);
        dest.writeLong(folderId);
        // folderKind is the only int among the longs; its place in the sequence must match the
        // reader's.
        dest.writeInt(folderKind);
        dest.writeLong(messageId);
    }

    // parcelable受け取り用のコンストラクタ
    MessageInfoLite(Parcel in) {
        super();
        // The order matches writeToParcel, since a Parcel has no field names to realign by.
        this.accountId = in.readLong();
        this.folderId = in.readLong();
        this.folderKind = in.readInt();
        this.messageId = in.readLong();
    }
}
