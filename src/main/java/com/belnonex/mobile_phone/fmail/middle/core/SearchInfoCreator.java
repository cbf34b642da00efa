package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class SearchInfoCreator implements Parcelable.Creator {
    
    /**
     * @param in
     */
    public Object createFromParcel(final Parcel in) {
        // The null creator argument only selects SearchInfo's parcel-reading constructor.
        return new SearchInfo(in, null);
    }

    /**
     * @param size
     */
    public Object[] newArray(final int size) {
        return new SearchInfo[size];
    }
}
