/*
 * Describes a single search: a kind code and the condition string it applies to. The values can be
 * changed through setters, and they are marshalled to and from a Parcel, kind first and then
 * condition, through CREATOR.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchInfo implements Parcelable {

    
    /**
     * Kind codes are plain sequential values from 0 to 4, not bit flags, so only one kind applies
     * per instance.
     */
    public static final int SEARCH_KIND_ADDRESS = 0;

    
    public static final int SEARCH_KIND_SUBJECT = 1;

    
    public static final int SEARCH_KIND_BODY = 2;

    
    public static final int SEARCH_KIND_READ = 3;

    
    public static final int SEARCH_KIND_NOT_READ = 4;

    
    public static final Parcelable.Creator CREATOR = new SearchInfoCreator();

    /**
     * Defaults to ADDRESS with an empty condition when the no-argument constructor is used.
     */
    int searchKind = SEARCH_KIND_ADDRESS;

    String condition = "";

    
    SearchInfo() {
        super();
        // intentionally empty
    }

    
    public SearchInfo(final int searchKind, final String condition) {
        super();
        this.searchKind = searchKind;
        this.condition = condition;
    }

    
    public int describeContents() {
        return 0;
    }

    
    public String getCondition() {
        return condition;
    }

    
    public int getSearchKind() {
        return searchKind;
    }

    
    public void setCondition(final String condition) {
        this.condition = condition;
    }

    
    public void setSearchKind(final int searchKind) {
        this.searchKind = searchKind;
    }

    
    public void writeToParcel(final Parcel dest, final int flags) {
        // Kind then condition; the Parcel constructor reads them in this order.
        dest.writeInt(searchKind);
        dest.writeString(condition);
    }

    // parcelable受け取り用のコンストラクタ
    SearchInfo(Parcel in, SearchInfoCreator creator) {
        super();
        this.searchKind = in.readInt();
        this.condition = in.readString();
    }
}
