/*
 * Rebuilds FilterConditionInfo objects from a Parcel through its two-argument constructor and
 * allocates typed arrays for Parcelable unmarshalling.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class FilterConditionInfoCreator implements Parcelable.Creator<FilterConditionInfo>
{
  public FilterConditionInfo createFromParcel(Parcel source)
  {
    return new FilterConditionInfo(source, null);
  }

  public FilterConditionInfo[] newArray(int size)
  {
    return new FilterConditionInfo[size];
  }
}
