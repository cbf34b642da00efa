/*
 * Hides the soft keyboard from a view's window when that view loses focus, using the activity's
 * input method service.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusHideKeyboardListener implements View.OnFocusChangeListener {

    final FolderEditorSetProgramActivity activity;

    FocusHideKeyboardListener(FolderEditorSetProgramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Decided from the view's own focus state; when the view gains focus the keyboard is left
        // as it is.
        if (v.isFocused() == false) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
