/*
 * Rebuilds ThreadTopMessageInfo objects from a Parcel and allocates typed arrays of them,
 * following the Parcelable.Creator contract.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class ThreadTopMessageInfoCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel src) {
        return new ThreadTopMessageInfo(src, null);
    }
    
    public Object[] newArray(int size) {
        return new ThreadTopMessageInfo[size];
    }

}
