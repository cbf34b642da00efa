/*
 * Strips CR and LF from the range just typed or pasted into a LimitedEditText, then trims that
 * range to the byte limit. onTextChanged records the start and length of the change, and
 * afterTextChanged acts on them. LimitedEditText.reduceWatcherLength lowers the stored length
 * through reduceChangeLength when the limiter deletes characters. Both values are -1 until the
 * first change arrives.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.BaseInputConnection;

/** 
 * Watch invalid newline code in input string.
 * This class is registered as a callback of LimitedEditText.
 * 
 */
class NewlineStripWatcher implements TextWatcher {
    private int selStart;
    private int changeLength;
    final LimitedEditText editText;

     NewlineStripWatcher(LimitedEditText editText) {
        super();
        this.editText = editText;
        selStart = -1;
        changeLength = -1;
    }

    /** 
     * Decrease stored change length
     * @param deleteLength The length to delete from stored length
     */
    public void reduceChangeLength(int deleteLength) {
        // Clamps at zero, so a stored length of 3 reduced by 5 becomes 0 and the strip loop then
        // runs no iterations.
        int result = this.changeLength - deleteLength;
        if (result >= 0) changeLength = result;
        else changeLength = 0;
    }

    public void afterTextChanged(Editable s) {
        // Acts only when there is no IME composing span, so text still being composed is left
        // alone. The watcher is detached meanwhile because its own deletions and setText calls
        // would trigger it again.
        if (BaseInputConnection.getComposingSpanStart(s) == -1
                && BaseInputConnection.getComposingSpanEnd(s) == -1) {
            // strip CR and LF from the changed range
            editText.removeTextChangedListener(editText.watcher);
            final String CR = "\r";
            final String LF = "\n";
            for (int i = selStart; i < selStart + changeLength; i++) {
                if (s.charAt(i) == CR.charAt(0)
                        || s.charAt(i) == LF.charAt(0)) {
                    // Deleting shifts later characters left, so the range is shortened and i steps
                    // back to recheck the same index.
                    s.delete(i, i + 1);
                    changeLength--;
                    i--;
                }
            }
            TextLengthLimiter textLimit = editText.config.getStorage();
            String charset = editText.config.getCharset();
            textLimit.setLimitedTextRange(editText, selStart, changeLength, charset);

            // If the editor's size check fails, the whole changed range is removed and the cursor
            // goes back to where the change began.
            if (!editText.config.checkSizeLimit()) {
                editText.setText(editText.getText().delete(selStart, selStart + changeLength));
                changeLength = 0;
                editText.setSelection(selStart);
            }
            editText.addTextChangedListener(this.editText.watcher);
            if (changeLength > 0 && this.editText.config == null) {
                throw new NullPointerException();
            }
        } else {
            // NOP if compositing
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        selStart = start;
        changeLength = count;
    }
}
