/*
 * Closes the writer's options popup when a touch lands outside it, and leaves all other touches to
 * normal handling.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener
  implements View.OnTouchListener
{
  final MailWriterActivity activity;

  PopupTouchListener(MailWriterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch (View view, MotionEvent event)
  {
    // Close the popup on a touch outside of it
    if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
    {
      this.activity.optionsPopup.dismiss();
      // The outside touch is consumed after dismissing. Returning false for other events lets the
      // popup's views handle them.
      return true;
    }
    return false;
  }
}
