/*
 * Holds an account's mail signature: its id, the owning account and the body text, plus optional
 * parallel arrays of image paths and display names. The image arrays are set and read as a Pair
 * through setImageInfo and getImageInfo. Only body, account and id are marshalled, so the image
 * arrays come back null after a Parcel round trip through CREATOR.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

public class SignatureInfo implements Parcelable {

    long id = -1L;

    long accountId = -1L;

    String body = "";

    public static final Parcelable.Creator CREATOR = new SignatureInfoCreator();

    /**
     * Paired by index with displayNameList; both are null until setImageInfo runs.
     */
    String[] imagePathList = null;

    String[] displayNameList = null;

    
    SignatureInfo() {
        super();
        // intentionally empty
    }

    /**
     * @param body
     */
    public SignatureInfo(final long id, final long accountId, final String body) {
        super();

        // The image arrays are not set here and stay null.
        this.body = body;
        this.accountId = accountId;
        this.id = id;
    }

    /**
     * @{inheriDoc}
     */
    public int describeContents() {
        return 0;
    }

    /**
     * @return accountId
     */
    public long getAccountId() {
        return accountId;
    }

    /**
     * @return body
     */
    public String getBody() {
        return body;
    }

    public String[] getDisplayNameList() {
        return displayNameList;
    }

    public long getId() {
        return id;
    }

    /**
     * Builds a new Pair on each call from the current arrays, whether or not they are null.
     */
    public Pair getImageInfo() {
        Pair result = new Pair(imagePathList, displayNameList);
        return result;
    }

    public String[] getImagePathList() {
        return imagePathList;
    }

    /**
     * @param body
     *            set body
     */
    public void setBody(final String body) {
        this.body = body;
    }

    /**
     * Both members of the Pair must be String[] or null; any other type throws a
     * ClassCastException, and a null Pair throws a NullPointerException.
     */
    public void setImageInfo(Pair imageInfoPair) {
        imagePathList = (String[]) imageInfoPair.first;
        displayNameList = (String[]) imageInfoPair.second;
    }

    /**
     * @{inheriDoc}
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order body, account, id must match the Parcel constructor; the image arrays are not
        // written.
        dest.writeString(body);
        dest.writeLong(accountId);
        dest.writeLong(id);
    }

    // parcelable受け取り用のコンストラクタ
    SignatureInfo(Parcel in, SignatureInfoCreator creator) {
        super();
        this.body = in.readString();
        this.accountId = in.readLong();
        this.id = in.readLong();
    }
}
