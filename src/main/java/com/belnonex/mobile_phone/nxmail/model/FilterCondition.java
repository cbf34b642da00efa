/*
 * Carries two lists across an Android Parcel: program groups and program sets. writeToParcel
 * writes the groups and then the sets, and the Parcel constructor reads them back in that same
 * order into the empty lists made by the field initializers.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FilterCondition implements Parcelable {

    public static final Parcelable.Creator<FilterCondition> CREATOR = new FilterConditionCreator();

    private List<FolderEditorProgramGroupBean> groups = new ArrayList<FolderEditorProgramGroupBean>();

    private List<FolderEditorProgramSetBean> setBeans = new ArrayList<FolderEditorProgramSetBean>();

    public FilterCondition() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(groups);
        dest.writeList(setBeans);
    }

    /**
     * Reached through FilterConditionCreator. Each readList call gets the bean class's loader so
     * that the list elements can be rebuilt as those Parcelable types.
     */
    FilterCondition(Parcel in) {
        in.readList(groups,FolderEditorProgramGroupBean.class.getClassLoader());
        in.readList(setBeans, FolderEditorProgramSetBean.class.getClassLoader());
    }



}
