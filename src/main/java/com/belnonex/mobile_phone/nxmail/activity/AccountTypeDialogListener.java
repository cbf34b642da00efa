/*
 * Handles a dialog button click by opening the account-type setting screen for one account in the
 * SIM card change activity's accounts list. It passes that account's id and address, plus the
 * password typed into the dialog view, as intent extras. It does not check which button was
 * pressed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.nxmail.R;

class AccountTypeDialogListener
  implements DialogInterface.OnClickListener
{
  final SimCardChangeActivity activity;
  final View view;
  final int position;

  AccountTypeDialogListener(SimCardChangeActivity activity, View v, int position)
  {
    this.activity = activity;
    this.view = v;
    this.position = position;
  }

  @Override
  public void onClick (DialogInterface dialog, int which)
  {
    // The password is read when the button is clicked, so the last text typed into the view's
    // field is what gets passed on.
    EditText mailPassword = (EditText)this.view.findViewById(R.id.password_et);

    Intent intent = new Intent(this.activity, MailSettingAccountTypeActivity.class);
    intent.putExtra("RootActivity", 2);
    // The position is captured at construction, so it must still be a valid index into
    // activity.accounts at click time; otherwise get throws.
    intent.putExtra("AccountId", ((AccountInfo)this.activity.accounts.get(this.position)).getId());
    intent.putExtra("MailAddress", ((AccountInfo)this.activity.accounts.get(this.position)).getAddress());
    intent.putExtra("Password", mailPassword.getText().toString());

    this.activity.startActivity(intent);
  }
}
