/*
 * Selection handler that forwards each newly selected adapter position to the same static
 * preset-icon method the long-click listener calls, so both gestures have one effect; clearing the
 * selection does nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class AccountSetItemSelectedListener implements AdapterView.OnItemSelectedListener {

  final AccountSetPreferenceActivity activity;

  AccountSetItemSelectedListener(AccountSetPreferenceActivity activity) {
    this.activity = activity;
  }

  @Override // android.widget.AdapterView.OnItemSelectedListener
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    AccountSetPreferenceActivity.selectPresetIcon(this.activity, position);
  }

  @Override // android.widget.AdapterView.OnItemSelectedListener
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
