/*
 * Applies a finished search to the mail list. It counts down outstanding searches, replaces the
 * adapter's messages with the results filtered by account, rebuilds the selection state and
 * scrolls the list. It works through the adapter and list view held by SearchManager, and through
 * static state on MailCommonUtil and MailListActivity.instance, so that activity instance must
 * exist when results arrive.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.search.MessageInfosCallback;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SearchResultHandler implements MessageInfosCallback {
    final SearchManager manager;

    SearchResultHandler(SearchManager mgrArg) {
        manager = mgrArg;
    }

    @Override
    public void onMessages(MessageInfo[] messageList) {
        // The counter goes down on every callback, even one with a null result, and
        // onSearchCompleted fires when it reaches exactly zero.
        MailCommonUtil.secretAccount--;
        if(MailCommonUtil.secretAccount==0){
            MailListActivity.instance.onSearchCompleted();
        }
        if ((messageList == null) || (this.manager.adapter == null)) {
            return;
        }
        // A fresh list replaces the adapter's messages, so the previous result is dropped even
        // when the filter below keeps nothing.
        this.manager.adapter.messages = new ArrayList(Arrays.asList(messageList));
        long[] account = MailListActivity.instance.getFilterAccountIds();
        // Messages are kept only if their account id is in the account filter list. An empty list
        // (the all-accounts list) keeps every message.
        if(account.length>0) {
            List source=this.manager.adapter.messages;
            List result = new ArrayList();
            for (int j = 0; j < source.size(); j++) {
                for(int k=0;k<account.length;k++) {
                    if(((MessageInfo)source.get(j)).getAccountId()==account[k]) {
                        result.add(source.get(j));

                    }
                }
            }

            this.manager.adapter.messages = result;
        }
        // The filtered list is also stored on MailCommonUtil.
        MailCommonUtil.accountList = this.manager.adapter.messages;
        // checkStates is rebuilt in step with messages, one flag per position. In select mode a
        // message is checked when the string form of its integrate index is in
        // MailCommonUtil.messageList. For indexes 5 and 7 with "7" in that list, checkStates
        // becomes [false, true] and the selected count is 1.
        if(MailListActivity.instance.isSelectMode()) {
            this.manager.adapter.checkStates.removeAll(this.manager.adapter.checkStates);
            this.manager.adapter.selectedMessages.removeAll(this.manager.adapter.selectedMessages);
            this.manager.adapter.getHiddenMessages().clear();
            int length = this.manager.adapter.messages.size();
            for(int m=0;m<length;m++) {
                String messageId = String.valueOf(this.manager.adapter.messages.get(m).getIntegrateIndex());
                if(MailCommonUtil.messageList.contains(messageId)) {
                    this.manager.adapter.checkStates.add(true);
                    this.manager.adapter.selectedMessages.add(this.manager.adapter.messages.get(m));
                } else {
                    this.manager.adapter.checkStates.add(false);
                }

            }
            int size = this.manager.adapter.selectedMessages.size();
            MailListActivity.instance.setSelectedCount(size);

    } else {
        // Outside select mode every message starts unchecked and the selection is emptied.
        this.manager.adapter.checkStates.removeAll(this.manager.adapter.checkStates);
        this.manager.adapter.selectedMessages.removeAll(this.manager.adapter.selectedMessages);
        this.manager.adapter.getHiddenMessages().clear();
        int length = this.manager.adapter.messages.size();
        for (int n = 0; n < length; n++) {
            this.manager.adapter.checkStates.add(false);
        }

    }
        this.manager.adapter.notifyDataSetChanged();

        // The bottom bar is hidden before updateListState receives the new count and views.
        this.manager.adapter.getBottomBar().setVisibility(View.GONE);
        MailListActivity.instance.updateListState(this.manager.adapter.getCount(),this.manager.adapter.getBottomBar(),this.manager.adapter.getActionButton(),this.manager.adapter.getHeaderView(),this.manager.adapter.getFooterView());
      // The list scrolls only when there are more messages than unreadCount. An unreadCount
      // between sdcardRetryCount and syncCount inclusive jumps to sdcardRetryCount, otherwise to
      // unreadCount. With values 30, 20 and 40, position 20 is selected. Both branches reset
      // unreadCount to 0 and maxItems to 100.
      if (this.manager.listView != null&&this.manager.adapter.messages.size()>MailCommonUtil.unreadCount) {
          if(MailCommonUtil.unreadCount>=MailCommonUtil.sdcardRetryCount&&MailCommonUtil.unreadCount<=MailCommonUtil.syncCount) {
            this.manager.listView.setSelection(MailCommonUtil.sdcardRetryCount);
            MailCommonUtil.unreadCount=0;
            MailCommonUtil.maxItems=100;
        }else {
            this.manager.listView.setSelection(MailCommonUtil.unreadCount);
            MailCommonUtil.unreadCount=0;
            MailCommonUtil.maxItems=100;
        }
      }
    }
}
