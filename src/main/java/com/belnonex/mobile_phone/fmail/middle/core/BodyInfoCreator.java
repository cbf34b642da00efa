/*
 * Rebuilds BodyInfo objects from Parcel data and allocates BodyInfo arrays so the platform can
 * unmarshal this type through Parcelable.Creator.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class BodyInfoCreator implements Parcelable.Creator {

    /**
     * @{inheritDoc}
     */
    public Object createFromParcel(final Parcel src) {
        return new BodyInfo(src, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        return new BodyInfo[size];
    }
}
