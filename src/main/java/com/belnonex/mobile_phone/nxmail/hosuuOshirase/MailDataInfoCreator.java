/*
 * Lets the Parcelable machinery rebuild MailDataInfo objects from a Parcel and allocate typed
 * arrays of them.
 */
package com.belnonex.mobile_phone.nxmail.hosuuOshirase;

import android.os.Parcel;
import android.os.Parcelable;

final class MailDataInfoCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel source) {
        return new MailDataInfo(source);
    }

    public Object[] newArray(int size) {
        return new MailDataInfo[size];
    }

}
