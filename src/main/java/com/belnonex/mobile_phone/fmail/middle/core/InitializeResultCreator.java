/*
 * Parcelable creator for InitializeResult that reads instances from a Parcel through the
 * two-argument constructor and allocates InitializeResult arrays of a given size.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

class InitializeResultCreator
  implements Parcelable.Creator<InitializeResult>
{
  public InitializeResult createFromParcel(Parcel dest)
  {
    return new InitializeResult(dest, null);
  }

  public InitializeResult[] newArray(int size)
  {
    return new InitializeResult[size];
  }
}
