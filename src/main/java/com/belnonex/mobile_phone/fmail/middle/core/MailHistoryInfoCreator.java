package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a MailHistoryInfo through its parcel constructor, sized arrays
 * included.
 */
class MailHistoryInfoCreator
  implements Parcelable.Creator<MailHistoryInfo>
{
  public MailHistoryInfo createFromParcel(Parcel paramParcel)
  {
    return new MailHistoryInfo(paramParcel, null);
  }

  public MailHistoryInfo[] newArray(int paramInt)
  {
    return new MailHistoryInfo[paramInt];
  }
}
