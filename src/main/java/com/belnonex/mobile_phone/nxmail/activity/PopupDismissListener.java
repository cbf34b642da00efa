/*
 * When the writer's popup closes by any route, the option checks are cleared, the background
 * colour box returns to the dropdown drawable, and isAutoComplete is reset.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.PopupWindow;

import com.belnonex.mobile_phone.nxmail.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
  private final WriterMessageHandler owner;

  PopupDismissListener(WriterMessageHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss() {
    owner.activity.clearOptionChecks();
    owner.activity.bgColorCheckBox
        .setBackgroundResource(R.drawable.ornamental_dropdown);
    owner.activity.isAutoComplete = false;
  }
}
