/*
 * When observed content changes and the SMS count has grown, resets the detail activity's position
 * and reloads pages near the current pager item, holding the activity's lock across both steps.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.database.ContentObserver;
import android.os.Handler;

class SMSDetailContentObserver extends ContentObserver {

  final SMSDetailActivity activity;

  SMSDetailContentObserver(SMSDetailActivity sMSDetailActivity, Handler handler) {
    super(handler);
    this.activity = sMSDetailActivity;
  }

  @Override // android.database.ContentObserver
  public void onChange(boolean selfChange) {
    if (SMSDetailActivity.checkSmsCountIncreased(this.activity)) {
      synchronized (this.activity.lock) {
          this.activity.resetPosition();
        SMSDetailActivity.loadNeighborPages(this.activity, this.activity.viewPager.getCurrentItem());
      }
    }
  }
}
