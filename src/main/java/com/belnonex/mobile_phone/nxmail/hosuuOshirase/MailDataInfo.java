/*
 * Carries a mail's title, body and address list across a Parcel. Its only constructor reads the
 * three fields in the same order writeToParcel writes them, so changing one order without the
 * other misaligns every field.
 */
package com.belnonex.mobile_phone.nxmail.hosuuOshirase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MailDataInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MailDataInfoCreator();
    private String title = null;
    private String body = null;
    private ArrayList addresses = null;

    protected MailDataInfo(Parcel in) {
        title = in.readString();
        body = in.readString();
        addresses = new ArrayList<String>();
        in.readStringList(addresses);
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeStringList(addresses);
    }

    public ArrayList getAddresses() {
        return addresses;
    }
}
