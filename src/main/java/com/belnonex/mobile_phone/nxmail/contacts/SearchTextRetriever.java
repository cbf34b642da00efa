/*
 * Supplies the text for one index entry by running a unified search for its id and returning the
 * simple body of the first message found. The context comes from SearchManager.appContext, so the
 * manager must already have been created. The constructor ignores its argument.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.util.Log;

import com.belnonex.mobile_phone.bigram.IndexBuildScheduler.TextRetriever;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.util.List;

class SearchTextRetriever implements TextRetriever {
    SearchTextRetriever(SearchManager searchManager) {
    }

    @Override
    public String getText(int id) {
        String text = null;
        try {
            // The numeric id is turned into a string and split into words, which become the search
            // string.
            String searchString = String.valueOf(id);
            String[] searchStrings = MailCommonUtil.splitWords(searchString);
            SearchConditionInfo condition = new SearchConditionInfo(null, 128, 0, null, null);
            condition.setSearchString(searchStrings);
            SortInfo sortInfo = new SortInfo(0, 1);
            List result = MailDataManager.getInstance().getUnifiedSearchResults(SearchManager.appContext, condition, 1, 1, sortInfo);
            // With no match the text stays null, and any exception is logged and also yields null.
            if (result.size() > 0) {
              MessageInfo msg = (MessageInfo)result.get(0);
              text = msg.getSimpleBody();
            }
        } catch (Exception e) {
            Log.d("ExampleApp", e.toString());
        }
        return text;
    }
}
