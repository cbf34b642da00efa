/*
 * Parcelable creator for MailHistoryInfo that rebuilds instances from a Parcel through its
 * constructor and allocates MailHistoryInfo arrays of a given size.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class MailHistoryInfoCreator
  implements Parcelable.Creator<MailHistoryInfo>
{
  public MailHistoryInfo createFromParcel(Parcel source)
  {
    return new MailHistoryInfo(source, null);
  }

  public MailHistoryInfo[] newArray(int size)
  {
    return new MailHistoryInfo[size];
  }
}
