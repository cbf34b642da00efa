package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class ServerInfoCreator implements Parcelable.Creator {
    /**
     * @{inheritDoc}
     */
    public Object createFromParcel(final Parcel in) {
        // The null creator argument only selects ServerInfo's parcel-reading constructor.
        return new ServerInfo(in, null);
    }

    /**
     * @{inheritDoc}
     */
    public Object[] newArray(final int size) {
        return new ServerInfo[size];
    }
}
