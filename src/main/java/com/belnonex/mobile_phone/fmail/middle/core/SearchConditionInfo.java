/*
 * Describes a mail search: the search strings, the header or body fields to look in as a bitmask,
 * read, attachment and similar states as a second bitmask, and an optional date range. The public
 * constructor or the setters fill it, writeToParcel marshals the fields, and the Parcel
 * constructor, reached through CREATOR, restores them in the same order. Null dates travel as
 * Long.MIN_VALUE and come back as null through readDate.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SearchConditionInfo implements Parcelable {

    
    /**
     * State flags are single bits meant to be ORed together; for example, attached-file-on with
     * read is 0x01 | 0x10 = 0x11.
     */
    public static final int SERACH_STATE_NONE = 0x0;

    
    /**
     * 0x3FF is the OR of all ten state bits from 0x01 through 0x200.
     */
    public static final int SERACH_STATE_ALL = 0x3FF;

    
    public static final int SEARCH_STATE_ATTACHED_FILE_ON = 0x01;

    
    public static final int SEARCH_STATE_ATTACHED_FILE_OFF = 0x02;

    
    public static final int SEARCH_STATE_FAVORITE_ON = 0x04;

    
    public static final int SEARCH_STATE_FAVORITE_OFF = 0x08;

    
    public static final int SERACH_STATE_PROTECT_ON = 0x40;

    
    public static final int SEARCH_STATE_PROTECT_OFF = 0x80;

    
    public static final int SEARCH_STATE_READ = 0x10;

    
    public static final int SEARCH_STATE_UNREAD = 0x20;

    
    public static final int SEARCH_STATE_REPLAY_ON = 0x100;

    
    public static final int SEARCH_STATE_REPLAY_OFF = 0x200;

    
    /**
     * Target flags are bits 0 through 7; for example, FROM | SUBJECT = 1 | 32 = 33.
     */
    public static final int SEARCH_TARGET_NONE = 0;

    
    public static final int SEARCH_TARGET_FROM = 1 << 0;

    
    public static final int SEARCH_TARGET_TO = 1 << 1;

    
    public static final int SEARCH_TARGET_CC = 1 << 2;

    
    public static final int SEARCH_TARGET_BCC = 1 << 3;

    
    public static final int SEARCH_TARGET_REPLYTO = 1 << 4;

    
    public static final int SEARCH_TARGET_SUBJECT = 1 << 5;

    
    public static final int SEARCH_TARGET_BODY = 1 << 6;

    
    public static final int SEARCH_TARGET_INTEGRATE_ID = 1 << 7;

    
    /**
     * 0xFF is the OR of all eight target bits.
     */
    public static final int SEARCH_TARGET_ALL = 0xFF;

    
    public static final Parcelable.Creator CREATOR = new SearchConditionInfoCreator();

    /**
     * Null unless set; writeStringArray and createStringArray carry null through a Parcel as null.
     */
    String[] searchStrings = null;

    
    /**
     * Bitmask of the SEARCH_TARGET_* values.
     */
    int searchTarget = SEARCH_TARGET_NONE;

    /**
     * Bitmask of the state flags defined above.
     */
    int searchConditionState = SERACH_STATE_NONE;

    /**
     * A null start or end date leaves that side of the range unset.
     */
    Date searchStartDate = null;

    Date searchEndDate = null;

    
    /**
     * Leaves every field at its field default: no strings, no targets, no states and no dates.
     */
    SearchConditionInfo() {
        super();
        // intentionally empty
    }

    
    public SearchConditionInfo(final String[] searchStrings, final int searchTarget, final int searchConditionState,
                               final Date searchStartDate, final Date searchEndDate) {
        super();
        this.searchStrings = searchStrings;
        this.searchTarget = searchTarget;
        this.searchConditionState = searchConditionState;
        this.searchStartDate = searchStartDate;
        this.searchEndDate = searchEndDate;
    }

    
    public int describeContents() {
        return 0;
    }

    
    public int getSearchConditionState() {
        return searchConditionState;
    }

    
    public Date getSearchEndDate() {
        return searchEndDate;
    }

    
    public Date getSearchStartDate() {
        return searchStartDate;
    }

    
    public String[] getSearchString() {
        return searchStrings;
    }

    
    public int getSearchTarget() {
        return searchTarget;
    }

    
    public void setSearchConditionState(final int searchConditionState) {
        this.searchConditionState = searchConditionState;
    }

    
    public void setSearchEndDate(final Date searchEndDate) {
        this.searchEndDate = searchEndDate;
    }

    
    public void setSearchStartDate(final Date searchStartDate) {
        this.searchStartDate = searchStartDate;
    }

    
    public void setSearchString(final String[] searchStrings) {
        this.searchStrings = searchStrings;
    }

    
    public void setSearchTarget(final int searchTarget) {
        this.searchTarget = searchTarget;
    }

    
    /**
     * Field order must match the Parcel constructor: strings, target, state, start date, end date.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeStringArray(searchStrings);
        dest.writeInt(searchTarget);
        dest.writeInt(searchConditionState);
        // Dates are written as epoch milliseconds. A null date is written as Long.MIN_VALUE.
        dest.writeLong(searchStartDate != null ? searchStartDate.getTime() : Long.MIN_VALUE);
        dest.writeLong(searchEndDate != null ? searchEndDate.getTime() : Long.MIN_VALUE);
    }

    // parcelable受け取り用のコンストラクタ
    SearchConditionInfo(Parcel in, SearchConditionInfoCreator creator) {
        super();
        // createStringArray returns null when a null array was written.
        searchStrings = in.createStringArray();
        searchTarget = in.readInt();
        searchConditionState = in.readInt();
        searchStartDate = readDate(in);
        searchEndDate = readDate(in);
    }

    /**
     * Reads one long written by writeToParcel; Long.MIN_VALUE becomes null, so a Date whose time
     * is exactly Long.MIN_VALUE would also read back as null.
     */
    private static Date readDate(final Parcel in) {
        final long time = in.readLong();
        return time != Long.MIN_VALUE ? new Date(time) : null;
    }
}
