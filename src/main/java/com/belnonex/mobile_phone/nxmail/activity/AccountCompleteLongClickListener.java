/*
 * Handles a long press on a list item by applying the icon at the pressed position through
 * MailSettingAccountCompleteActivity, using the activity held by the owning listener.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class AccountCompleteLongClickListener implements AdapterView.OnItemLongClickListener {
  private final AccountIconSelectListener owner;

  AccountCompleteLongClickListener(AccountIconSelectListener accountIconSelectListener) {
    owner = accountIconSelectListener;
  }

  /**
   * 处理ListView长按事件
   *
   * @return boolean
   */
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int postion, long id) {
    // Returning true consumes the long press, so no ordinary item click follows it.
    MailSettingAccountCompleteActivity.applySelectedIcon(owner.activity, postion);
    return true;
  }
}
