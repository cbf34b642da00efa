package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class SubjectInfoCreator implements Parcelable.Creator {
    /**
     * @param in
     */
    public Object createFromParcel(final Parcel in) {
        // The null creator argument only selects SubjectInfo's parcel-reading constructor.
        return new SubjectInfo(in, null);
    }

    /**
     * @param size
     */
    public Object[] newArray(final int size) {
        return new SubjectInfo[size];
    }
}
