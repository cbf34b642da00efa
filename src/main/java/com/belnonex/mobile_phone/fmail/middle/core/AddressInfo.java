/*
 * Carries one mail address with its header role (kind), registered name, display name and actual
 * address. It is parcelled in the order kind, registration name, display name, real address, and
 * the Parcel constructor reads it back in that same order.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressInfo implements Parcelable{

	//種別 To=0, FROM=1, CC=2 BCC=3 REPLYTO=4
	int kind = 0;
	public static final int ADDRESS_KIND_TO = 0;//TO
	public static final int ADDRESS_KIND_FROM = 1;//FROM
	public static final int ADDRESS_KIND_CC = 2;//CC
	public static final int ADDRESS_KIND_BCC = 3;//BCC
	public static final int ADDRESS_KIND_REPLYTO = 4;//REPLYTO

	//登録名称
	public String mRegistrationName = "";

	//表示名称
	String displayName = "";

	//実アドレス
	String realAddress = "";

	/**
	 * Leaves kind at TO and every string empty. The public constructor, by contrast, stores
	 * whatever strings it is given, null included.
	 */
	AddressInfo() { }
	public AddressInfo(int kind, String realAddress, String displayName, String registrationName) {
		this.kind = kind;
		this.realAddress = realAddress;
		this.displayName = displayName;
		this.mRegistrationName = registrationName;
	}

	public int getKind() {return kind;}
	public String getDisplayName() {return displayName;}
	public String getRealAddress() {return realAddress;}
	public String getRegistrationName() {
		return mRegistrationName;
	}

	public static final Parcelable.Creator<AddressInfo>   CREATOR = new  AddressInfoCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(kind);
		dest.writeString(this.mRegistrationName);
		dest.writeString(displayName);
		dest.writeString(realAddress);
	}

	AddressInfo(Parcel in,AddressInfoCreator addCreator) {
		kind = in.readInt();
		mRegistrationName = in.readString();
		displayName = in.readString();
		realAddress = in.readString();
	}


}
