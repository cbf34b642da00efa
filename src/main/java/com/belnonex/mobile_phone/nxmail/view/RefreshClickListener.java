/*
 * Click handler that starts loading on the pull-refresh list: it sets refresh state 1 and the
 * loading-more flag, then updates the footer from them, then flags refreshing and notifies, and
 * finally disables search and marks the mail list as refreshing.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;

class RefreshClickListener implements android.view.View.OnClickListener {
    final PullRefreshListNowView listView;

    RefreshClickListener(PullRefreshListNowView listViewArg) {
        listView = listViewArg;
    }
    @Override
    public void onClick(View v) {
        listView.refreshState = 1;
        listView.loadingMore = true;

        listView.updateFooterState();

        listView.refreshing = true;
        listView.notifyRefresh();

        MailListActivity.instance.setSearchEnabled(false);
        MailListActivity.instance.setRefreshing(true);
    }
}
