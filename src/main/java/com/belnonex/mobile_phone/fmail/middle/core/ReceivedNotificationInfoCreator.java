package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class ReceivedNotificationInfoCreator implements Parcelable.Creator {

    /**
     * @{inheritDoc}
     */
    public Object createFromParcel(final Parcel src) {
        // The null creator argument only selects the parcel-reading constructor.
        return new ReceivedNotificationInfo(src, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        // Returns an array of the given size whose entries are all null.
        return new ReceivedNotificationInfo[size];
    }
}
