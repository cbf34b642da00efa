package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class SearchHistoryInfoCreator implements Parcelable.Creator {

    /**
     * @{inheritDoc}
     */
    public Object createFromParcel(final Parcel src) {
        // The null creator argument only selects SearchHistoryInfo's parcel-reading constructor.
        return new SearchHistoryInfo(src, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        return new SearchHistoryInfo[size];
    }
}
