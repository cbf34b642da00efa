/*
 * Handles pull-to-refresh on the mail list. It first records the view that fired as the activity's
 * pullRefreshView, then acts only if that view is on screen.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.Context;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.view.PullRefreshListNowView;
import com.belnonex.mobile_phone.nxmail.view.RefreshListener;

class MailListRefreshListener implements RefreshListener {
    final MailListActivity activity;
    final PullRefreshListNowView pullView;

    MailListRefreshListener(MailListActivity mailListActivity, PullRefreshListNowView pullRefreshListNowView) {
        this.activity = mailListActivity;
        this.pullView = pullRefreshListNowView;
    }

    @Override
    public void onRefresh() {
        this.activity.pullRefreshView = this.pullView;
        if (this.activity.pullRefreshView.isShown()) {
            // A pull down receives; a load-more (pull up or the footer button, loadingMore set)
            // takes the else branch, which resets the header and paging flags and reloads the
            // first page.
            if (!this.activity.pullRefreshView.loadingMore) {
                // The refresh is skipped when the current screen's entry has both type 0 and state
                // 16, and whenever folder mode or check mode is on.
                if ((this.activity.mailList.get(this.activity.scrollLayout.currentScreen).getType() != 0
                        || this.activity.mailList.get(this.activity.scrollLayout.currentScreen).getState() != 16)
                        && !this.activity.isFolderMode && !this.activity.inCheckMode) {
                    int state = this.activity.mailList.get(this.activity.scrollLayout.currentScreen).getState();
                    // States 0, 8, 9, 10, 11 and 15 reload the current folder directly. Any other
                    // state needs at least one account, and then reloads only if a filter is
                    // active.
                    if (state != 0 && state != 11 && state != 8 && state != 9 && state != 10 && state != 15) {
                        if (this.activity.accounts != null && this.activity.accounts.size() > 0) {
                            if (this.activity.isFilterActive()) {
                                this.activity.reloadCurrentFolder();
                            } else if (this.activity.selectedIds2.length <= 0 || this.activity.allIds.length != 0) {
                                // The static instance supplies both the context and the warning
                                // string for the link.
                                Activity instance = MailListActivity.instance;
                                MailCommonUtil.openLink((Context) instance,
                                        instance.getString(R.string.mail_list_warn_pop));
                            }
                        }
                    } else {
                        this.activity.reloadCurrentFolder();
                    }
                }
            } else {
                this.activity.isHeaderShown = false;
                this.activity.hasMore = true;
                this.activity.loadFirstPage();
            }
        }
    }
}
