/*
 * Shows or hides the mail writer's palette menu item and palette layout as a view gains or loses
 * focus. The view that gains focus is recorded in the activity's focusedView field.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;

class MailWriterFocusListener implements View.OnFocusChangeListener {

  final MailWriterActivity activity;

  MailWriterFocusListener(MailWriterActivity mailWriterActivity) {
    this.activity = mailWriterActivity;
  }

  @Override // android.view.View.OnFocusChangeListener
  public void onFocusChange(View view, boolean hasFocus) {
    boolean isOpenPalette = SettingsStore.getPaletteIsOpen();
    // The menu item is visible exactly while a view has focus; a null menu item is left alone.
    if (hasFocus && this.activity.paletteMenuItem != null) {
      this.activity.paletteMenuItem.setVisible(true);
      this.activity.focusedView = view;
    } else if (!hasFocus && this.activity.paletteMenuItem != null) {
      this.activity.paletteMenuItem.setVisible(false);
    }
    // The palette opens only when the stored setting says it is open.
    if (hasFocus && isOpenPalette) {
      this.activity.paletteLayout.setVisibility(View.VISIBLE);
      this.activity.focusedView = view;
    } else if (this.activity.paletteLayout != null) {
      this.activity.paletteLayout.setVisibility(View.GONE);
    }
    FrameLayout textEditLayout = (FrameLayout) this.activity.findViewById(R.id.mailwriter_layout_edit);
    ImageView borderView = (ImageView) this.activity.findViewById(R.id.mailwriter_layout_edit_border);
  }
}
