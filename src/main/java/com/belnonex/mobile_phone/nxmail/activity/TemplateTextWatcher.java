/*
 * Keeps a dialog's positive button enabled only while its text field is non-empty, and shortens
 * text that the activity reports as too long.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;


class TemplateTextWatcher implements TextWatcher {
  private final TemplateSettingActivity activity;
  private AlertDialog dialog;
  private EditText editText;

  public TemplateTextWatcher(
      TemplateSettingActivity activity, AlertDialog dialog, EditText editText) {
    this.activity = activity;
    this.dialog = dialog;
    this.editText = editText;
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // 文字改变以后 没有文字 按钮为无效
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
        // 按钮判定
        editText.getText().length() > 0);

    String result = editText.getText().toString();
    // exceedCharacters decides whether the text is over the limit, and cutDownRejectedText
    // supplies the shortened text.
    if (activity.exceedCharacters(result)) {
      // setText re-enters this watcher, which checks the shortened text and the button state
      // again.
      editText.setText(activity.cutDownRejectedText(result));
      // setText leaves the cursor at the start, so it is moved back to the end of the text.
      editText.setSelection(editText.getText().length());
    }

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
    // Before a change the field still holds the old text, so this reflects the state before the
    // edit; onTextChanged and afterTextChanged then update it.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
        // 按钮判定
        editText.getText().length() > 0);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
        // 按钮判定
        editText.getText().length() > 0);
  }
}
