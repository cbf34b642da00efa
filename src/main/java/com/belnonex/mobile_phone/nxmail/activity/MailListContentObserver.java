/*
 * Reacts to content changes for the mail list. When the list on the current screen has type 0 and
 * state 16, it starts a finish thread outside check mode, or sets the page size to 1 in check
 * mode.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.database.ContentObserver;
import android.os.Handler;

import com.belnonex.mobile_phone.nxmail.model.FilterQuery;

final class MailListContentObserver extends ContentObserver {

  final MailListActivity activity;

  public MailListContentObserver(MailListActivity activity, Handler handler) {
    super(handler);
    this.activity = activity;
  }

  @Override // android.database.ContentObserver
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    if (this.activity.mailList.get(this.activity.scrollLayout.currentScreen).getType() == 0 && this.activity.mailList.get(this.activity.scrollLayout.currentScreen).getState() == 16) {
      if (!this.activity.inCheckMode) {
        new MailListFinishThread(this.activity).start();
      } else {
        this.activity.pageSize = 1;
      }
    }
  }
}
