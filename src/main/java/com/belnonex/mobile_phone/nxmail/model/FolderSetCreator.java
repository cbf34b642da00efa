/*
 * Serves as FolderEditorProgramSetBean's CREATOR: it turns a Parcel back into a bean through the
 * package-private Parcel constructor and makes typed arrays of the requested size.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FolderSetCreator implements Parcelable.Creator<FolderEditorProgramSetBean> {
    @Override
    public FolderEditorProgramSetBean createFromParcel(Parcel source) {
        return new FolderEditorProgramSetBean(source);
    }

    @Override
    public FolderEditorProgramSetBean[] newArray(int size) {
        return new FolderEditorProgramSetBean[size];
    }
}
