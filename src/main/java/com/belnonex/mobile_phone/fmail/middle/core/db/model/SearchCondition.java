package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo;

import java.util.Date;

/**
 * The Class SearchCondition.
 */
public class SearchCondition {


    /** The search string. */
    public String[] searchStrings = null;

    /** The search target. */
    public int searchTarget = 0;

    /** Search Condition. */
    public int conditionState = 0;

    /** Start Date. */
    public Date startDate = null;

    /** End date. */
    public Date endDate = null;

    /**
     * Sets the SearchConditionInfo.
     *
     * @param conditionInfo the SearchConditionInfo
     */
    public SearchCondition(final SearchConditionInfo conditionInfo) {

        // This constructor makes no copy of the array or the dates, unlike Signature and
        // FilterCondition. Whatever the getters return is held directly. A null info throws.
        this.searchStrings = conditionInfo.getSearchString();

        this.searchTarget = conditionInfo.getSearchTarget();

        this.conditionState = conditionInfo.getSearchConditionState();

        this.startDate = conditionInfo.getSearchStartDate();

        this.endDate = conditionInfo.getSearchEndDate();
    }
}
