/*
 * Parcelable creator for ImageLinkInfo: rebuilds one instance from a Parcel through its
 * constructor and allocates ImageLinkInfo arrays of a given size.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class ImageLinkInfoCreator
  implements Parcelable.Creator<ImageLinkInfo>
{
  public ImageLinkInfo createFromParcel(Parcel source)
  {
    return new ImageLinkInfo(source, null);
  }

  public ImageLinkInfo[] newArray( int size)
  {
    return new ImageLinkInfo[size];
  }
}
