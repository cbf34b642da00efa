/*
 * Recreates AttachedFileInfo instances from a Parcel and builds typed AttachedFileInfo arrays, as
 * the Parcelable.Creator contract requires for unmarshalling that type.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class AttachedFileInfoCreator implements Parcelable.Creator {

    /**
     * @{inheritDoc}
     */
    public Object createFromParcel(final Parcel in) {
        return new AttachedFileInfo(in, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        return new AttachedFileInfo[size];
    }
}
