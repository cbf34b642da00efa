/*
 * Parcelable creator for IconInfo that rebuilds instances from a Parcel and allocates IconInfo
 * arrays of the requested size.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class IconInfoCreator
  implements Parcelable.Creator<IconInfo>
{
  public IconInfo createFromParcel(Parcel source)
  {
    return new IconInfo(source, null);
  }

  public IconInfo[] newArray(int size)
  {
    return new IconInfo[size];
  }
}
