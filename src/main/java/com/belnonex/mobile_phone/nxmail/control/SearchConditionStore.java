package com.belnonex.mobile_phone.nxmail.control;

import android.content.Context;

/**
 * The conditions of the last folder search (filter group, address ids, address group ids, sender
 * and subject), kept for the mail detail screen, which offers to learn them into the folder's
 * sort rule and then clears them.
 */
public class SearchConditionStore {
    private static SearchConditionStore instance;

    private long filterGroupId;
    private long[] searchAddressIds;
    private long[] searchAddressGroupIds;
    private String searchSender;
    private String searchSubject;

    private SearchConditionStore() {
    }

    public static synchronized SearchConditionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SearchConditionStore();
        }
        return instance;
    }

    public long getFilterGroupId() {
        return filterGroupId;
    }

    public void setFilterGroupId(long filterGroupId) {
        this.filterGroupId = filterGroupId;
    }

    public long[] getSearchAddressIds() {
        return searchAddressIds;
    }

    public void setSearchAddressIds(long[] searchAddressIds) {
        this.searchAddressIds = searchAddressIds;
    }

    public long[] getSearchAddressGroupIds() {
        return searchAddressGroupIds;
    }

    public void setSearchAddressGroupIds(long[] searchAddressGroupIds) {
        this.searchAddressGroupIds = searchAddressGroupIds;
    }

    public String getSearchSender() {
        return searchSender;
    }

    public void setSearchSender(String searchSender) {
        this.searchSender = searchSender;
    }

    public String getSearchSubject() {
        return searchSubject;
    }

    public void setSearchSubject(String searchSubject) {
        this.searchSubject = searchSubject;
    }
}
