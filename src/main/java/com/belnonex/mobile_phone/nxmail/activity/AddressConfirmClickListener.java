/*
 * Confirms an edited mail address from a preference dialog. An empty entry is reported to the
 * activity's handler, and an invalid one is ignored. A valid one updates the preference summary,
 * closes the dialog, and saves the address into the account through the mail core facade.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.preference.CustomEditTextPreference;

class AddressConfirmClickListener implements View.OnClickListener
{
  final AccountSetPreferenceActivity activity;
  final EditText text;
  final CustomEditTextPreference preference;

  AddressConfirmClickListener(AccountSetPreferenceActivity activity, EditText textbox, CustomEditTextPreference preference)
  {
    this.activity = activity;
    this.text = textbox;
    this.preference = preference;
  }

  @Override
  public void onClick (View v)
  {
    String address = this.text.getText().toString();
    // On empty input the handler receives message 8 and the dialog stays open; it is dismissed
    // only on the valid path.
    if ("".equals(address))
    {
      Message message = new Message();
      message.what = 8;
      this.activity.handler.sendMessage(message);
    }
    else
    {
      // An invalid non-empty address does nothing here, so the dialog stays open with the text
      // unchanged.
      if (AccountSetPreferenceActivity.isValidMailAddress(this.activity, address))
      {
        // The summary and the dialog are updated before saving. If the update fails, the new
        // summary is still shown and the failure is only printed.
        this.preference.setSummary(address);
        this.activity.currentDialog.dismiss();

        // The shared accountInfo is changed in memory first, so updateAccount writes the new
        // address.
        this.activity.accountInfo.setAddress(address);
        try
        {
          MailCoreFacade.updateAccount(this.activity, this.activity.accountInfo);
        }
        catch (MailException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
