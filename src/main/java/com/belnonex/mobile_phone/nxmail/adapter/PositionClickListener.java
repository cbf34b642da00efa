/*
 * Forwards a click to the mail list activity's static instance, selecting the position given when
 * the listener was built; the adapter argument is ignored.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;

class PositionClickListener implements View.OnClickListener {
    final int position;

    PositionClickListener(AccountPanelAdapter adapter, int position) {
        this.position = position;
    }

    public void onClick(View v) {
        MailListActivity.instance.selectItem(this.position);
    }
}
