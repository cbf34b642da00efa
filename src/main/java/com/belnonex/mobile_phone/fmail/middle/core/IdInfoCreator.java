/*
 * Parcelable creator for IdInfo, reading instances from a Parcel through their constructor and
 * allocating IdInfo arrays.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class IdInfoCreator
  implements Parcelable.Creator<IdInfo>
{
  public IdInfo createFromParcel(Parcel source)
  {
    return new IdInfo(source, null);
  }

  public IdInfo[] newArray(int size)
  {
    return new IdInfo[size];
  }
}
