/*
 * Handler that, for a message whose what is 1, shows the list's refresh text and hides its
 * progress view; every message, including that one, then reaches the base Handler.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RefreshHandler extends Handler {
    final PullRefreshListNowView listView;

    RefreshHandler(PullRefreshListNowView listViewArg) {
        listView = listViewArg;
    }
    @Override
    public void handleMessage(Message msg) {
        if (1 == msg.what) {
            listView.refreshTextView.setVisibility(View.VISIBLE);
            listView.refreshProgressView.setVisibility(View.GONE);
        }
        super.handleMessage(msg);
    }
}
