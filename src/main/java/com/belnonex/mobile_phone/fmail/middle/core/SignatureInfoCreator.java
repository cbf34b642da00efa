package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class SignatureInfoCreator implements Parcelable.Creator {

    /**
     * @{inheritDoc}
     */
    public Object createFromParcel(final Parcel src) {
        // The null creator argument only selects SignatureInfo's parcel-reading constructor.
        return new SignatureInfo(src, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        return new SignatureInfo[size];
    }
}
