/*
 * Describes an icon by id, display name and file name, and passes the three across processes as a
 * Parcelable. They are written and read as one long and then two strings, in the same order.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class IconInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new IconInfoCreator();
    long id = -1;
    String name = "";
    String fileName = "";

    IconInfo() {
    }

    public IconInfo(long id, String name, String fileName) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
    }

    /**
     * Builds an icon without a stored id, using -1 as the field default does.
     */
    public IconInfo(String name, String fileName) {
        this(-1, name, fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(fileName);
    }

    /**
     * Reads id, name and fileName in the order writeToParcel wrote them.
     */
    IconInfo(Parcel in, IconInfoCreator creator) {
        id = in.readLong();
        name = in.readString();
        fileName = in.readString();
    }
}
