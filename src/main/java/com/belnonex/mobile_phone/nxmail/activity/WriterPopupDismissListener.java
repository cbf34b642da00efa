/*
 * When the writer's popup closes, waits 500 ms on uiHandler and then runs EnableClickRunnable
 * built from this listener.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.PopupWindow;

class WriterPopupDismissListener implements PopupWindow.OnDismissListener {
  final MailWriterActivity activity;
  WriterPopupDismissListener(MailWriterActivity activity) {
    this.activity = activity;
  }
  @Override
    public void onDismiss() {
      activity.uiHandler.postDelayed(new EnableClickRunnable(this),
          500L);
    }
}
