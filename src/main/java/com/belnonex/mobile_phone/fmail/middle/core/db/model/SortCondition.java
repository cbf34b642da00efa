package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;

/**
 * The Class SortCondition.
 */
public class SortCondition {
    /** The sort kind. */
    public int sortKind = 0;

    /** The ordering. */
    public int orderKind = 1;

    /**
     * Sets the SortInfo.
     *
     * @param sortInfo the SortInfo
     */
    public SortCondition(final SortInfo sortInfo) {

        // Both kinds are taken from the info without any range check. This replaces the defaults
        // of sort 0 and order 1.
        this.orderKind = sortInfo.getOrderKind();

        this.sortKind = sortInfo.getSortKind();
    }
}
