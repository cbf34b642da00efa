/*
 * Runnable that closes the mail list's search history popup, but only when its stored first index
 * does not exceed its last and the mail list reports search as shown.
 */
package com.belnonex.mobile_phone.nxmail.view;

import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;

class DelayedDismissTask implements Runnable {

    final int first;
    final int last;

    DelayedDismissTask(PullRefreshListNowView pullRefreshListNowView, int firstArg, int lastArg) {
        first = firstArg;
        last = lastArg;
    }

    @Override
    public void run() {
        if (first <= last && MailListActivity.instance.isSearchShown()) {
            SearchHistoryPopup popup = MailListActivity.instance.getSearchHistoryPopup();
            // The null check covers a shown search UI whose history popup has not been built.
            if (popup != null && popup.popupWindow.isShowing()) {
                popup.popupWindow.dismiss();
            }
        }
    }
}
