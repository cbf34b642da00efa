/*
 * Describes how a mail list is ordered: a sort key code and a direction code. Both are fixed at
 * construction and marshalled to and from a Parcel in that same order through CREATOR.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SortInfo implements Parcelable {

    /**
     * Sort key codes 0 to 5 are exclusive values, not bit flags.
     */
    public static final int SORT_KIND_DATE = 0;

    
    public static final int SORT_KIND_MAIL_ADDRESS = 1;

    
    public static final int SORT_KIND_SUBJECT = 2;

    
    public static final int SORT_KIND_SIZE = 3;

    
    public static final int SORT_KIND_UNREAD = 4;

    
    public static final int SORT_KIND_PROTECT = 5;

    
    /**
     * Direction codes: 0 ascending, 1 descending.
     */
    public static final int ORDER_KIND_ASC = 0;

    
    public static final int ORDER_KIND_DESC = 1;

    
    public static final Parcelable.Creator CREATOR = new SortInfoCreator();

    int sortKind = SORT_KIND_DATE;

    /**
     * With the no-argument constructor the list sorts by date, newest first.
     */
    int orderKind = ORDER_KIND_DESC;

    
    SortInfo() {
        super();
        // intentionally empty
    }

    
    public SortInfo(final int sortKind, final int orderKind) {
        super();
        this.sortKind = sortKind;
        this.orderKind = orderKind;
    }

    
    public int describeContents() {
        return 0;
    }

    
    public int getOrderKind() {
        return orderKind;
    }

    
    public int getSortKind() {
        return sortKind;
    }

    
    public void writeToParcel(final Parcel dest, final int flags) {
        // Sort kind then order kind; the Parcel constructor reads them in this order.
        dest.writeInt(sortKind);
        dest.writeInt(orderKind);
    }

    // parcelable受け取り用のコンストラクタ
    SortInfo(Parcel in, SortInfoCreator creator) {
        super();
        this.sortKind = in.readInt();
        this.orderKind = in.readInt();
    }
}
