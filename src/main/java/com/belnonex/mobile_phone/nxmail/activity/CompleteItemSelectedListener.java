package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class CompleteItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final AccountIconSelectListener owner;

  CompleteItemSelectedListener(AccountIconSelectListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void onItemSelected (AdapterView<?> parent, View view, int posirion, long id)
  {
    // The selected position is used directly as the icon index, so the list order must match
    // applySelectedIcon.
    MailSettingAccountCompleteActivity.applySelectedIcon(this.owner.activity, posirion);
  }

  @Override
  public void onNothingSelected (AdapterView<?> parent)
  {
  }
}
