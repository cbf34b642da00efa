package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class SearchConditionInfoCreator implements Parcelable.Creator {

    /**
     * @{inheritDoc}
     */
    public Object createFromParcel(final Parcel src) {
        // The null creator argument only selects the parcel-reading constructor of
        // SearchConditionInfo.
        return new SearchConditionInfo(src, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        return new SearchConditionInfo[size];
    }
}
