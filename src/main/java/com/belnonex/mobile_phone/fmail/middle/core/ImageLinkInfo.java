/*
 * Carries an image link's URL and numeric link id as a Parcelable. With no setters or public
 * constructor, values come from the parcel constructor or same-package code. The URL is written
 * first and read first.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageLinkInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ImageLinkInfoCreator();
    String url;
    int linkId;

    ImageLinkInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLinkId() {
        return linkId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(linkId);
    }

    ImageLinkInfo(Parcel in, ImageLinkInfoCreator creator) {
        url = in.readString();
        linkId = in.readInt();
    }
}
