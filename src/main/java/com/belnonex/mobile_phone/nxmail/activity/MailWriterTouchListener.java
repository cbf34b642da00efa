/*
 * Touch handler for the mail writer's drop-down popup. Outside touches dismiss it and clear the
 * address container's selection; other touches make the popup focusable.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.MotionEvent;
import android.view.View;

class MailWriterTouchListener implements View.OnTouchListener {

  final MailWriterActivity activity;

  MailWriterTouchListener(MailWriterActivity mailWriterActivity) {
    this.activity = mailWriterActivity;
  }

  @Override // android.view.View.OnTouchListener
  public boolean onTouch(View v, MotionEvent event) {
    // A touch outside the popup closes it and is consumed.
    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
      this.activity.dropDownPopup.dismiss();
      this.activity.addressContainer.setSelected(false);
      return true;
    }
    // update applies the focusable change to the showing popup; returning false lets the touch
    // continue to other handlers.
    this.activity.dropDownPopup.setFocusable(true);
    this.activity.dropDownPopup.update();
    return false;
  }
}
