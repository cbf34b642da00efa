/*
 * Close button handler that finishes the ConversationalActivity it was built with, whichever view
 * was clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ConversationalCloseClickListener implements View.OnClickListener {
    final ConversationalActivity activity;

    ConversationalCloseClickListener(final ConversationalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
