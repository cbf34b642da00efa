/*
 * Recreates DistributionInfo instances from Parcel data and builds typed DistributionInfo arrays,
 * fulfilling the Parcelable.Creator contract for this type.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class DistributionInfoCreator implements Parcelable.Creator {
    
    /**
     * @param src
     */
    public Object createFromParcel(final Parcel src) {
        return new DistributionInfo(src, null);
    }

    /**
     * @param size
     */
    public Object[] newArray(final int size) {
        return new DistributionInfo[size];
    }

}
