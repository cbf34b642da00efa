/*
 * Confirms deleting a template. The dialog is removed, then the template with the given id is
 * deleted. On success it records a DELETE pending action, removes the current template's file,
 * shows the template found earlier, refreshes the empty state and shows a completion toast.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class TemplateDeleteClickListener implements DialogInterface.OnClickListener {
    final TemplateSettingActivity activity;
    final long templateId;

    TemplateDeleteClickListener(TemplateSettingActivity activity,
            long templateId) {
        this.activity = activity;
        this.templateId = templateId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removed before the null check, so the dialog goes away even when no template is current.
        activity.removeDialog(activity.dialogId);

        if (activity.currentTemplate == null) {
            return;
        }

        // Resolved before the delete, because the value from its getMimeType is passed to
        // showTemplateByPath afterwards; a null result gives an empty string.
        AttachmentInfo templateInfo = activity.resolveTemplate(
                activity.currentTemplate);
        String mimeType;
        // If the delete fails, the screen is left as it is and no toast appears.
        if (TemplateUtility.deleteTemplate(activity, templateId)) {
            activity.pendingAction = PendingAction.DELETE;
            mimeType = templateInfo != null ? templateInfo.getMimeType() : "";
            activity.removeTemplateFile(activity.currentTemplate.getMimeType());
            activity.showTemplateByPath(mimeType);
            activity.updateEmptyState();
            MailUtil.showShortToastRes(activity, R.string.template_delete_complate);
        }
    }
}
