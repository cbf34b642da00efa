/*
 * Records one entry of mail address history (id, date, address, display name, secret value and
 * account id) and passes it across processes as a Parcelable. writeToParcel stores the date as
 * epoch milliseconds, so date must be set before writing. The parcel constructor rebuilds the date
 * with new Date.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MailHistoryInfo implements Parcelable
{
	long          id          = -1;
	Date          date        = null;
	String        address     ="";
	String        displayName ="";
	int           secret      = 0;
	long          accountId   = -1;

	public static final Parcelable.Creator CREATOR = new MailHistoryInfoCreator();
	public long getId() {
		return id;
	}
	public Date getDate() {
		return date;
	}
	public String getAddress() {
		return address;
	}
	public String getDisplayName() {
		return displayName;
	}
	public int getSecret() {
		return secret;
	}
	public long getAccountId() {
		return accountId;
	}
	MailHistoryInfo()
	{
		id          = -1;
		date        = null;
		address     ="";
		displayName ="";
		secret      = 0;
		accountId   = -1;
	}
	@Override
	public int describeContents()
	{
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(id);
		dest.writeLong(date.getTime());
		dest.writeString(address);
		dest.writeString(displayName);
		dest.writeInt(secret);
	}
	/**
	 * Resets the defaults, then reads id, date milliseconds, address, displayName and secret in
	 * the order writeToParcel wrote them.
	 */
	MailHistoryInfo(Parcel source,MailHistoryInfoCreator creator)
	{
		id          = -1;
		date        = null;
		address     ="";
		displayName ="";
		secret      = 0;
		accountId   = -1;

		id          = source.readLong();
		date        = new Date(source.readLong());
		address     = source.readString();
		displayName = source.readString();
		secret      = source.readInt();
	}

}
