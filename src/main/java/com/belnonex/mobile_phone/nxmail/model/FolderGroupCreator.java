/*
 * Serves as FolderEditorProgramGroupBean's CREATOR: it turns a Parcel back into a bean through the
 * package-private Parcel constructor and makes typed arrays of the requested size.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FolderGroupCreator implements Parcelable.Creator<FolderEditorProgramGroupBean> {
    @Override
    public FolderEditorProgramGroupBean createFromParcel(Parcel source) {
        return new FolderEditorProgramGroupBean(source);
    }

    @Override
    public FolderEditorProgramGroupBean[] newArray(int size) {
        return new FolderEditorProgramGroupBean[size];
    }
}
