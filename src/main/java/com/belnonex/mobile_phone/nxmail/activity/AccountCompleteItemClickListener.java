/*
 * Forwards a tap in the icon list to the complete-setting activity, reaching it through the owning
 * listener and passing the tapped position as the icon index.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class AccountCompleteItemClickListener implements AdapterView.OnItemClickListener {
    final AccountIconSelectListener owner;

    AccountCompleteItemClickListener(final AccountIconSelectListener owner) {
        this.owner = owner;
    }

    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        MailSettingAccountCompleteActivity.applySelectedIcon(this.owner.activity, position);
    }
}
