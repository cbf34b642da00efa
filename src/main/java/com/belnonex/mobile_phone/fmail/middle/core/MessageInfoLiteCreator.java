/*
 * Lets Android's Parcelable machinery rebuild MessageInfoLite objects: createFromParcel hands the
 * Parcel to the MessageInfoLite(Parcel) constructor, and newArray allocates a typed array.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MessageInfoLite を Parcel から生成するクラス。
 */
class MessageInfoLiteCreator implements Parcelable.Creator{

	/*** {@inheritDoc}. */
	@Override
	public Object createFromParcel(Parcel in) {
		return new MessageInfoLite(in);
	}

	/*** {@inheritDoc}. */
	@Override
	public Object[] newArray(int size) {
		return new MessageInfoLite[size];

	}

}
