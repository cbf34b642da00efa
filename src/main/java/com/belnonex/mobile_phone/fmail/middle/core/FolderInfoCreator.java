/*
 * Parcelable creator for FolderInfo: builds each instance from a Parcel through its constructor
 * and allocates FolderInfo arrays on request.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class FolderInfoCreator
  implements Parcelable.Creator<FolderInfo>
{
  public FolderInfo createFromParcel(Parcel source)
  {
    return new FolderInfo(source, null);
  }

  public FolderInfo[] newArray(int size)
  {
    return new FolderInfo[size];
  }
}
