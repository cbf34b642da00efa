/*
 * Serves as FilterCondition's CREATOR: it rebuilds objects from a Parcel through the
 * package-private constructor and makes typed arrays of the requested size.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FilterConditionCreator implements Parcelable.Creator<FilterCondition> {
    @Override
    public FilterCondition createFromParcel(Parcel source) {
        return new FilterCondition(source);
    }

    @Override
    public FilterCondition[] newArray(int size) {
        return new FilterCondition[size];
    }
}
