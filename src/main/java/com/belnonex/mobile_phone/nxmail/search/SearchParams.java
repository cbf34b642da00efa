/*
 * Holds parameters for a search request. The numeric fields start at -1 and keyword and folderIds
 * start null to mark them as unset, while condition, sortInfo and context start null.
 */
package com.belnonex.mobile_phone.nxmail.search;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;

class SearchParams {
    public long accountId;
    public int count;
    public long[] folderIds;
    public String keyword;
    public int messageType;
    public int startIndex;
    public SearchConditionInfo condition = null;
    public SortInfo sortInfo = null;
    public Context context = null;

    SearchParams() {
        this.keyword = null;
        this.folderIds = null;
        this.startIndex = -1;
        this.count = -1;
        this.messageType = -1;
        this.accountId = -1;
    }
}
