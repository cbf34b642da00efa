/*
 * Handles the button presses of the folder search condition dialog owned by FolderSearchDialog,
 * reading its three check boxes and search text when the positive button is pressed. Input that
 * passes owner.checkInput is either added as a new condition or written over the bean at
 * selectedIndex, and then the owner's callback is told the data changed. Each handled button calls
 * the owner's setDialogShowing, and it passes false only when validation fails, so the dialog
 * stays open for correction.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

class EditorClickListener implements DialogInterface.OnClickListener {
    final FolderSearchDialog owner;

    EditorClickListener(FolderSearchDialog p) {
        owner = p;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: {
                owner.setDialogShowing(dialog, true);
                break;
            }
            case DialogInterface.BUTTON_POSITIVE: {
                boolean enabled = owner.titleCheck.isChecked();
                boolean hidden = owner.textCheck.isChecked();
                boolean locked = owner.toCheck.isChecked();
                String label = owner.searchEdit.getText().toString();
                // 入力内容のバリデーションを行う
                boolean ret = owner.checkInput(enabled, hidden, locked, label);
                if (!ret) {
                    // エラーの場合、ダイアログが閉じないようにする
                    owner.setDialogShowing(dialog, false);
                    break;
                }

                // A selectedIndex of -1 marks a new entry. Any other value indexes owner.items,
                // whose element must be a FolderEditorProgramSetBean or the cast throws.
                if (owner.selectedIndex == -1) {
                    owner.addCondition(enabled, hidden, locked, label);
                } else {
                    // 既存の項目に上書きする
                    FolderEditorProgramSetBean bean = (FolderEditorProgramSetBean) owner.items.get(owner.selectedIndex);
                    bean.setEnabled(owner.titleCheck.isChecked());
                    bean.setHidden(owner.textCheck.isChecked());
                    bean.setLocked(owner.toCheck.isChecked());
                    bean.setLabel(label);
                }

                // Runs for both add and overwrite, so the list shows the change before the showing
                // flag is set back to true.
                owner.callback.notifyDataSetChanged();
                owner.setDialogShowing(dialog, true);
                break;
            }
            case 4: {
                owner.setDialogShowing(dialog, true);
                break;
            }
        }
        return;
    }
}
