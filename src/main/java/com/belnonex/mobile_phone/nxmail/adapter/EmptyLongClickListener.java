/*
 * Long-click handler that does nothing and returns false, so the event stays unconsumed for other
 * handling.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

class EmptyLongClickListener implements View.OnLongClickListener {
    EmptyLongClickListener(MailListAdapter mailListAdapter) {
    }

    public boolean onLongClick(View view) {
        return false;
    }
}
