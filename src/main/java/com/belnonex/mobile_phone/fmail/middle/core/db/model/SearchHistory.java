/*
 * Holds a saved search entry copied from a SearchHistoryInfo.
 */
package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.SearchHistoryInfo;

public class SearchHistory {

    public long id = -1;

    public String title = "";

    public long time = -1;

    public long order = -1;

    public SearchHistory() {
    }

    /**
     * Sets the SearchHistoryInfo.
     *
     * @param searchInfo the SearchHistoryInfo
     */
    public SearchHistory(final SearchHistoryInfo searchInfo) {
        this.id = searchInfo.getId();
        this.title = searchInfo.getCondition();
        // time is filled from the info's account id.
        this.time = searchInfo.getAccountId();
        // An enabled entry gets order 0 and any other gets 1.
        this.order = searchInfo.isEnabled() ? 0L : 1L;

    }

}
