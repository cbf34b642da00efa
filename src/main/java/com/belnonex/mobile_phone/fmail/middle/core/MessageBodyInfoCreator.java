/*
 * Parcelable creator for MessageBodyInfo that rebuilds instances from a Parcel through its
 * constructor and allocates MessageBodyInfo arrays of a given size.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class MessageBodyInfoCreator
  implements Parcelable.Creator<MessageBodyInfo>
{
  public MessageBodyInfo createFromParcel(Parcel source)
  {
    return new MessageBodyInfo(source, null);
  }

  public MessageBodyInfo[] newArray(int size)
  {
    return new MessageBodyInfo[size];
  }
}
