/*
 * Turns Parcel data back into AddressInfo objects and supplies AddressInfo arrays of a requested
 * size, giving Android's Parcelable machinery a way to recreate this type after marshalling.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class AddressInfoCreator implements Parcelable.Creator {

    /**
     * 与えられたパーセルからAddressInfo型のオブジェクトを生成して返します。
     * 
     * @param in
     *            パーセル
     * @return AddressInfo型のオブジェクト
     */
    public Object createFromParcel(final Parcel in) {
        return new AddressInfo(in, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        return new AddressInfo[size];
    }
}
