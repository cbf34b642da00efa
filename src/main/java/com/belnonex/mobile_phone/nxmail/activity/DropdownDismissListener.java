/*
 * When the writer's dropdown popup closes, clears its option checks, restores the dropdown
 * background on the read-receipt control, and turns the auto-complete flag off. It reaches the
 * writer activity through the owning message handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.PopupWindow;

import com.belnonex.mobile_phone.nxmail.R;

class DropdownDismissListener
  implements PopupWindow.OnDismissListener
{
  final WriterMessageHandler owner;

  DropdownDismissListener(WriterMessageHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public void onDismiss ()
  {
    this.owner.activity.clearOptionChecks();
    this.owner.activity.readReceiptCheck.setBackgroundResource(R.drawable.ornamental_dropdown);
    this.owner.activity.isAutoComplete = false;
  }
}
