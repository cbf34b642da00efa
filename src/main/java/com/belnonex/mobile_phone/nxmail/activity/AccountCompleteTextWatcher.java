/*
 * Enables the completion activity's register button only while the watched text holds at least one
 * non-whitespace character. The check runs after every edit; the other two callbacks do nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.text.Editable;
import android.text.TextWatcher;

class AccountCompleteTextWatcher implements TextWatcher {

  final MailSettingAccountCompleteActivity activity;

  AccountCompleteTextWatcher(MailSettingAccountCompleteActivity mailSettingAccountCompleteActivity) {
    this.activity = mailSettingAccountCompleteActivity;
  }

  @Override // android.text.TextWatcher
  public void afterTextChanged(Editable editable) {
    String strLatest = null;
    if (editable != null) {
      strLatest = editable.toString();
    }
    // Null text and text of only spaces (for example "   ", which trim reduces to "") both count
    // as empty and disable the button.
    if (strLatest == null || "".equals(strLatest.trim())) {
      this.activity.registerButton.setEnabled(false);
    } else {
      this.activity.registerButton.setEnabled(true);
    }
  }

  @Override // android.text.TextWatcher
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override // android.text.TextWatcher
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
