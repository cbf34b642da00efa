package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.DisplayListConditionInfo;

/**
 * The Class DisplayCondition.
 */
public class DisplayCondition {

    /** The kind. */
    public int kind = 0;

    /** The search. */
    public Search search = null;

    /** The sort. */
    public SortCondition sort = null;

    /**
     * Sets the DisplayListConditionInfo.
     *
     * @param display the DisplayListConditionInfo
     */
    public DisplayCondition(final DisplayListConditionInfo display) {

        this.kind = display.getKind();

        // Search and sort stay null when the info lacks them, so callers must null-check both. A
        // null display throws at the kind read.
        if(display.getSearchInfo() != null) {

            this.search = new Search(display.getSearchInfo());
        }

        if (display.getSortInfo() != null) {

            this.sort = new SortCondition(display.getSortInfo());
        }
    }
}
