/*
 * Parcelable creator for FilterInfo: reads one instance from a Parcel via its constructor and
 * allocates FilterInfo arrays of a requested size.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class FilterInfoCreator
  implements Parcelable.Creator<FilterInfo>
{
  public FilterInfo createFromParcel(Parcel source)
  {
    return new FilterInfo(source, null);
  }

  public FilterInfo[] newArray(int size)
  {
    return new FilterInfo[size];
  }
}
