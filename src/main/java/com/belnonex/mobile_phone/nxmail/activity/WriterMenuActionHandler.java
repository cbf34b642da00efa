/*
 * Dispatches one writer toolbar button press to the body editor or to a dialog, based on the mode
 * fixed at construction. Mode 1 calls setAlignment on the editor from editComponents. Mode 2 calls
 * setTextAlignment on the activity's bodyEdit field. Mode 3 toggles bold, italic or underline on
 * the selection, clears styles, picks media, inserts a template or opens a template title dialog.
 * The mode checks are separate ifs, but since mode never changes only one branch runs per call.
 * Any other mode, or an index outside a branch's cases, does nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;


import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Runs toolbar buttons for the writer. mode picks the button set: 1 for text size, 2 for text
 * alignment, 3 for effects (blink, ticker, swing) and insert actions.
 */
public class WriterMenuActionHandler {
    final MailWriterActivity activity;
    int mode = 0;

    public WriterMenuActionHandler(MailWriterActivity mailWriterActivity, int mode, CheckBox checkBox) {
        this.activity = mailWriterActivity;
        this.mode = mode;
    }

    public void handleAction(int btnIndex) {
        // Button order does not match the size levels. Button 0 (small) sets 2, button 1 (medium)
        // sets 0, and button 2 (large) sets 1.
        if (this.mode == 1) {
            // A null editor makes each case a no-op. Indexes above 2 are ignored.
            switch (btnIndex) {
                case 0:
                    if (this.activity.editComponents.getBodyEdit() != null) {
                        this.activity.editComponents.getBodyEdit().setAlignment(2);
                        break;
                    }
                    break;
                case 1:
                    if (this.activity.editComponents.getBodyEdit() != null) {
                        this.activity.editComponents.getBodyEdit().setAlignment(0);
                        break;
                    }
                    break;
                case 2:
                    if (this.activity.editComponents.getBodyEdit() != null) {
                        this.activity.editComponents.getBodyEdit().setAlignment(1);
                        break;
                    }
                    break;
            }
        }
        if (this.mode == 2) {
            // actionDone is set before the switch, so it is true even when the editor is null or
            // the index has no case.
            this.activity.actionDone = true;
            switch (btnIndex) {
                case 0:
                    if (this.activity.editComponents.getBodyEdit() != null) {
                        // The null check reads editComponents, but the alignment goes to the
                        // activity's bodyEdit field. The button index is passed through unchanged:
                        // 0, 1 or 2.
                        this.activity.bodyEdit.setTextAlignment(0);
                        break;
                    }
                    break;
                case 1:
                    if (this.activity.editComponents.getBodyEdit() != null) {
                        this.activity.bodyEdit.setTextAlignment(1);
                        break;
                    }
                    break;
                case 2:
                    if (this.activity.editComponents.getBodyEdit() != null) {
                        this.activity.bodyEdit.setTextAlignment(2);
                        break;
                    }
                    break;
            }
        }
        if (this.mode == 3) {
            // The current selection is read once. Blink, ticker and swing are then checked on the
            // same range.
            if (this.activity.editComponents.getBodyEdit() == null && btnIndex < 3) {
                return;
            }
            // start and end fall back to 0 only for indexes 3 and up, because a null editor
            // already returned for 0 to 2.
            int start = this.activity.editComponents.getBodyEdit() == null ? 0 : this.activity.editComponents.getBodyEdit().getSelectionStart();
            int end = this.activity.editComponents.getBodyEdit() == null ? 0 : this.activity.editComponents.getBodyEdit().getSelectionEnd();
            switch (btnIndex) {
                case 0:
                    this.activity.actionDone = true;
                    // Whether the selection has the effect, and its label from R.array.paleetmore,
                    // go to the set/remove dialog. That array needs at least three entries.
                    MailWriterActivity.showPaletteSettingDialog(this.activity, 0, this.activity.editComponents.getBodyEdit().toggleBold(start, end), this.activity.getResources().getStringArray(R.array.paleetmore)[0]);
                    return;
                case 1:
                    this.activity.actionDone = true;
                    // Same as case 0, using the italic toggle and label entry 1.
                    MailWriterActivity.showPaletteSettingDialog(this.activity, 1, this.activity.editComponents.getBodyEdit().toggleItalic(start, end), this.activity.getResources().getStringArray(R.array.paleetmore)[1]);
                    return;
                case 2:
                    this.activity.actionDone = true;
                    // Same again, using the underline toggle and label entry 2.
                    MailWriterActivity.showPaletteSettingDialog(this.activity, 2, this.activity.editComponents.getBodyEdit().toggleUnderline(start, end), this.activity.getResources().getStringArray(R.array.paleetmore)[2]);
                    return;
                case 3:
                    if (this.activity.editComponents.getBodyEdit() != null) {
                        // actionDone is set only when the editor exists and its styles were
                        // cleared.
                        this.activity.editComponents.getBodyEdit().clearStyles();
                        this.activity.actionDone = true;
                        return;
                    }
                    return;
                case 4:
                    // Request code 7 goes with the storage permission request. Media is picked
                    // only when the call returns true; otherwise this branch does nothing more.
                    if (PermissionUtils.requestPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 7)) {
                        this.activity.pickMedia("addBodyMessage");
                        return;
                    }
                    return;
                case 5:
                    MailWriterActivity.insertTemplate(this.activity);
                    return;
                case 6:
                    // Builds a dialog asking for a template title. OK goes to
                    // MailWriterInputDialogListener with the input field, and cancel goes to
                    // MailWriterTemplateTitleCancelListener.
                    View dialogContent = this.activity.getLayoutInflater().inflate(R.layout.template_title_edit, null);
                    EditText inputTemplateEdit = (EditText) dialogContent.findViewById(R.id.template_title_edit);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity, R.style.alertDialogstyle);
                    alertDialogBuilder.setTitle(R.string.template_title_edit_dialog_title);
                    alertDialogBuilder.setView(dialogContent);
                    alertDialogBuilder.setPositiveButton(R.string.template_dialog_ok, new MailWriterInputDialogListener(this.activity, inputTemplateEdit));
                    alertDialogBuilder.setNegativeButton(R.string.template_dialog_cancel, new MailWriterTemplateTitleCancelListener(this.activity));
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // The watcher is added after create() so it holds the dialog whose OK button
                    // it controls.
                    inputTemplateEdit.addTextChangedListener(new InputTextWatcher(this.activity, alertDialog, inputTemplateEdit));
                    alertDialog.show();
                    // getButton works only after show(). The OK button starts disabled.
                    // InputTextWatcher gets the dialog so typing can change that.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    return;
                // Indexes above 6 do nothing.
                default:
                    return;
            }
        }
    }
}
