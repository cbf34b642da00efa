/*
 * Holds a named, described group of program-set beans that can travel through a Parcel.
 * writeToParcel writes the name, the description and then the item list. The Parcel constructor,
 * reached through FolderGroupCreator, reads them in the same order, so the two methods must change
 * together.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FolderEditorProgramGroupBean implements Parcelable{


    public static final Parcelable.Creator<FolderEditorProgramGroupBean> CREATOR = new FolderGroupCreator();


    private String name = "";

    private String description = "";

    private List<FolderEditorProgramSetBean> items = new ArrayList<FolderEditorProgramSetBean>();

    public FolderEditorProgramGroupBean() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<FolderEditorProgramSetBean> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference as is, and that list is what writeToParcel later writes.
     */
    public void setItems(List<FolderEditorProgramSetBean> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeList(items);
    }

    /**
     * readList adds to the list created by the field initializer, so that list is empty at this
     * point and ends up holding only the parcelled items.
     */
    FolderEditorProgramGroupBean(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        in.readList(items,FolderEditorProgramSetBean.class.getClassLoader());

    }

}
