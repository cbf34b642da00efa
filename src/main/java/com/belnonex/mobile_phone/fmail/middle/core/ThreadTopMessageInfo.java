/*
 * Pairs the MessageInfo at the top of a thread with a count of child messages, and marshals both
 * through a Parcel. The fields have no setters and are package-private, so code in this package
 * fills them after the no-argument constructor runs.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ThreadTopMessageInfo implements Parcelable{
    
    public static final Parcelable.Creator CREATOR 
    = new ThreadTopMessageInfoCreator();

    MessageInfo messageInfo = null;

    int childMessageCount = 0;
    
    public int describeContents() {
        return 0;
    }
    
    public int getChildMessageCount() {
        return childMessageCount;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }
    
    public void writeToParcel(Parcel dest, int flags) {
        // A null messageInfo is written as a null marker and reads back as null.
        dest.writeParcelable(messageInfo, 0);
        dest.writeInt(childMessageCount);
    }
    // parcelable受け取り用のコンストラクタ
    ThreadTopMessageInfo(Parcel in, ThreadTopMessageInfoCreator creator) {
        super();
        // Uses MessageInfo's class loader so the nested Parcelable can be resolved; the read order
        // must match writeToParcel.
        messageInfo = in.readParcelable(MessageInfo.class.getClassLoader());
        childMessageCount = in.readInt();
    }
    /**
     * Leaves messageInfo null and the count 0 for package code to fill in.
     */
    ThreadTopMessageInfo() {
        super();
    }

}
