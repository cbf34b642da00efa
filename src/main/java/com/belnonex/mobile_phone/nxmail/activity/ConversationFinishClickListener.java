/*
 * Click listener that closes its ConversationalActivity by calling finish, whatever view was
 * clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ConversationFinishClickListener implements View.OnClickListener {
    final ConversationalActivity activity;

    ConversationFinishClickListener(ConversationalActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
