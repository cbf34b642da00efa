package com.belnonex.mobile_phone.nxmail.l;

import java.util.HashMap;

/**
 * A listener that intelligent search result is set.
 */
public interface SearchResultListener {
    /**
     * Set the result of intelligent search.
     * @param searchResult The result of intelligent search.
     * @param searchConditionOrig The original search condition.
     * @param searchCondition The converted search condition.
     */
    void setIntelligentSearchResult(HashMap searchResult,
                                    String searchConditionOrig,
                                    String searchCondition);
}
