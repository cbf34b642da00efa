/*
 * Recreates CommunicationResultInfo objects from a Parcel and allocates typed arrays of them,
 * letting Android unmarshal this result type via Parcelable.Creator.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class CommunicationResultInfoCreator implements Parcelable.Creator {

    /**
     * @{inheritDoc}
     */
    public Object createFromParcel(final Parcel in) {
        return new CommunicationResultInfo(in, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        return new CommunicationResultInfo[size];
    }
}
