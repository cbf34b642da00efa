/*
 * Holds one saved search: an id, the condition text, the owning account and an enabled flag stored
 * as a long. The public constructor sets everything except the id, which only the Parcel
 * constructor restores; writeToParcel and that constructor use the same field order.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHistoryInfo implements Parcelable {

    /**
     * Stays -1 for instances built with the public constructor; only a Parcel supplies a real
     * value.
     */
    long id = -1L;

    String condition = "";

    long accountId = -1L;

    /**
     * Inverted encoding: 0 means enabled, and any other value, including the default -1, means
     * disabled.
     */
    long flag = -1L;

    public static final Parcelable.Creator CREATOR = new SearchHistoryInfoCreator();

    
    SearchHistoryInfo() {
        super();
        // intentionally empty
    }

    
    public SearchHistoryInfo(final String condition, final long accountId, final boolean enabled) {
        super();
        this.condition = condition;
        this.accountId = accountId;
        // For example, enabled true stores 0 and false stores 1.
        flag = enabled ? 0 : 1;
    }

    
    public int describeContents() {
        return 0;
    }

    
    public String getCondition() {
        return condition;
    }

    public long getId() {
        return id;
    }

    
    public boolean isEnabled() {
        if (flag == 0) {
            return true;
        } else {
            return false;
        }

    }

    
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order id, condition, account, flag must match the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(condition);
        dest.writeLong(accountId);
        dest.writeLong(flag);
    }

    public long getAccountId() {
        return accountId;
    }

    // parcelable受け取り用のコンストラクタ
    SearchHistoryInfo(Parcel in, SearchHistoryInfoCreator creator) {
        super();
        this.id = in.readLong();
        this.condition = in.readString();
        this.accountId = in.readLong();
        this.flag = in.readLong();
    }
}
