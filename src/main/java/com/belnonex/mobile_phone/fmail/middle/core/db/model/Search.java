package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.SearchInfo;

/**
 * The Class Search.
 */
public class Search {

    public int kind = 0;

    public String condition = "";

    /**
     * Sets the SearchInfo.
     *
     * @param searchInfo the SearchInfo
     */
    public Search(final SearchInfo searchInfo) {
        // There is no default constructor, so a SearchInfo is always required. Passing null
        // throws.
        this.condition = searchInfo.getCondition();

        this.kind = searchInfo.getSearchKind();
    }
}
