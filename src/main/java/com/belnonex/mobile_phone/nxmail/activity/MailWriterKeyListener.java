/*
 * Resizes the mail body editor on each key event and returns false, so the key is still handled
 * normally.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.KeyEvent;
import android.view.View;

class MailWriterKeyListener implements View.OnKeyListener {
    final MailWriterActivity activity;

    MailWriterKeyListener(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    public boolean onKey(View view, int keycode, KeyEvent keyevent) {
        // Grow the body editor to fit its lines plus one, but never below 300
        int lineHeight = this.activity.bodyEdit.getLineHeight();
        // For example, line height 40 and 5 lines give (5+1)*40 = 240, so the minimum stays at
        // 300; 9 lines give 400.
        int editLine = (this.activity.bodyEdit.getLineCount() + 1) * lineHeight;
        if (editLine >= 300) {
            this.activity.bodyEdit.setMinimumHeight(editLine);
            return false;
        }
        this.activity.bodyEdit.setMinimumHeight(300);
        return false;
    }
}
