/*
 * Closes the receive-settings screen; MailRecievePreferenceActivity sets it as the action bar home
 * button's click listener.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Any click closes the preference screen.
 */
class MailRecievePreferenceCloseListener implements View.OnClickListener
{
  final MailRecievePreferenceActivity activity;

    MailRecievePreferenceCloseListener(MailRecievePreferenceActivity activity)
    {
      this.activity = activity;
    }

  @Override
  public void onClick (View v)
  {
    this.activity.finish();
  }
}
