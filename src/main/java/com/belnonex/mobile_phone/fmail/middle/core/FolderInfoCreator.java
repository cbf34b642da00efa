package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a FolderInfo through its parcel constructor.
 */
class FolderInfoCreator
  implements Parcelable.Creator<FolderInfo>
{
  public FolderInfo createFromParcel(Parcel paramParcel)
  {
    return new FolderInfo(paramParcel, null);
  }

  public FolderInfo[] newArray(int paramInt)
  {
    return new FolderInfo[paramInt];
  }
}
