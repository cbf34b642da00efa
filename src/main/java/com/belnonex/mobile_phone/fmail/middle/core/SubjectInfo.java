/*
 * Holds a subject title and a size value, and marshals both to and from a Parcel in the same order
 * through CREATOR.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectInfo implements Parcelable {

    String title = "";

    /**
     * No constructor argument or setter sets this, so it stays 0 unless restored from a Parcel.
     */
    int size = 0;

    public static final Parcelable.Creator CREATOR = new SubjectInfoCreator();

    
    SubjectInfo() {
        super();
        // intentionally empty
    }

    
    /**
     * Only the title is taken; size keeps its default of 0.
     */
    public SubjectInfo(final String title) {
        super();
        this.title = title;
    }

    
    public int describeContents() {
        return 0;
    }

    
    public int getSize() {
        return size;
    }

    
    public String getTitle() {
        return title;
    }

    
    public void writeToParcel(final Parcel dest, final int flags) {
        // Title then size; the Parcel constructor reads them in this order.
        dest.writeString(title);
        dest.writeInt(size);
    }

    // parcelable受け取り用のコンストラクタ
    SubjectInfo(Parcel in, SubjectInfoCreator creator) {
        super();
        this.title = in.readString();
        this.size = in.readInt();
    }
}
