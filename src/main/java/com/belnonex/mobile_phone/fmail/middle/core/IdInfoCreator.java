package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds an IdInfo through its parcel constructor.
 */
class IdInfoCreator
  implements Parcelable.Creator<IdInfo>
{
  public IdInfo createFromParcel(Parcel paramParcel)
  {
    return new IdInfo(paramParcel, null);
  }

  public IdInfo[] newArray(int size)
  {
    return new IdInfo[size];
  }
}
