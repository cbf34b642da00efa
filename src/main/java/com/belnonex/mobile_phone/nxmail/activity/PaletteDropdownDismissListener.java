/*
 * When the palette popup closes, this clears the activity's option checks, puts the dropdown
 * drawable back on the checkbox it was built with, and resets isAutoComplete to false.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.belnonex.mobile_phone.nxmail.R;

class PaletteDropdownDismissListener implements PopupWindow.OnDismissListener {
    final MailWriterActivity activity;
    final CheckBox checkBox;

    PaletteDropdownDismissListener(MailWriterActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        this.activity.clearOptionChecks();
        this.checkBox.setBackgroundResource(R.drawable.ornamental_dropdown);
        this.activity.isAutoComplete = false;
    }
}
