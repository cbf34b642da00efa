/*
 * Long-click handler for an adapter view on the account settings screen; it passes the pressed
 * position to the activity's static preset-icon selection method.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class AccountSetItemLongClickListener implements AdapterView.OnItemLongClickListener {

  final AccountSetPreferenceActivity activity;

  AccountSetItemLongClickListener(AccountSetPreferenceActivity activity) {
    this.activity = activity;
  }

  @Override // android.widget.AdapterView.OnItemLongClickListener
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    AccountSetPreferenceActivity.selectPresetIcon(this.activity, position);
    // Returning true marks the long press as handled.
    return true;
  }
}
