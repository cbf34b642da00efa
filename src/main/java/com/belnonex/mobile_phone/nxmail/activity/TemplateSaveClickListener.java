/*
 * Renames a template to the text in the dialog's field. The shown name and the current template's
 * path change only when the rename succeeds, and the dialog is removed in either case.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;

class TemplateSaveClickListener implements DialogInterface.OnClickListener {

    final TemplateSettingActivity activity;
    final EditText editText;
    final Context context;
    final long templateId;

    TemplateSaveClickListener(TemplateSettingActivity activity, EditText editText, Context context, long templateId) {
        this.activity = activity;
        this.editText = editText;
        this.context = context;
        this.templateId = templateId;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        String text = editText.getText().toString();
        // The text is passed as typed, including empty or blank text; renameTemplate's result
        // decides whether the screen is updated.
        boolean result = TemplateUtility.renameTemplate(context, templateId, text);

        if (result) {
            activity.nameView.setText(text);
            activity.currentTemplate.setPath(text);
        }

        // Runs after a failed rename too, so a failure also closes the dialog.
        activity.removeDialog(activity.dialogId);
    }
}
