/*
 * Addresses one message by account, folder and message id, and carries the three longs as a
 * Parcelable. writeToParcel and the parcel constructor both use the order account, folder,
 * message, so the two must change together.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class IdInfo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new IdInfoCreator();
	/**
	 * Each id stays -1 when the no-argument constructor is used.
	 */
	long accountId = -1;
	long folderId = -1;
	long messageId = -1;

	IdInfo(Parcel in, IdInfoCreator creator) {
		accountId = in.readLong();
		folderId = in.readLong();
		messageId = in.readLong();
	}

	IdInfo() {
	}

	public IdInfo(long accountId, long folderId, long messageId) {
		this.accountId = accountId;
		this.folderId = folderId;
		this.messageId = messageId;
	}

	@Override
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

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(accountId);
		dest.writeLong(folderId);
		dest.writeLong(messageId);
	}
}
