/*
 * Rebuilds DisplayListConditionInfo objects from a Parcel and allocates DisplayListConditionInfo
 * arrays, so the platform can unmarshal this type through Parcelable.Creator.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class DisplayListConditionInfoCreator implements Parcelable.Creator {

    /**
     * @{inheritDoc}
     */
    public Object createFromParcel(final Parcel src) {
        return new DisplayListConditionInfo(src, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        return new DisplayListConditionInfo[size];
    }
}
