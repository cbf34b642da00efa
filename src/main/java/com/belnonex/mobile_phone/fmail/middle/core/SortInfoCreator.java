package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class SortInfoCreator implements Parcelable.Creator {
    
    /**
     * @param in
     */
    public Object createFromParcel(final Parcel in) {
        // The null creator argument only selects SortInfo's parcel-reading constructor.
        return new SortInfo(in, null);
    }

    /**
     * @param size
     */
    public Object[] newArray(final int size) {
        return new SortInfo[size];
    }

}
