/*
 * Closes the MailSetDecoratePreferenceActivity passed in whenever the attached view is clicked,
 * whatever that view is.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
  final MailSetDecoratePreferenceActivity activity;

  FinishClickListener(MailSetDecoratePreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
