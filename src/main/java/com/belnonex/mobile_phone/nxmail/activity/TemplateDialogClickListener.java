/*
 * Handles the template options dialog. Position 0 opens dialog 1 with the template id, and
 * position 1 opens dialog 2 with the id plus the template's path as its name.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.Bundle;

class TemplateDialogClickListener implements DialogInterface.OnClickListener {
    final TemplateSettingActivity activity;

    TemplateDialogClickListener(TemplateSettingActivity templateSettingActivity) {
        this.activity = templateSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The managed dialog is removed first, so it is built again next time instead of reused.
        // This happens for any which, and values other than 0 and 1 then show nothing.
        this.activity.removeDialog(this.activity.dialogId);
        if (which != 0) {
            if (which == 1) {
                String name = this.activity.currentTemplate.getPath();
                long id = this.activity.currentTemplate.getId();
                Bundle bundle = new Bundle();
                bundle.putLong("templateId", id);
                bundle.putString("templateName", name);
                this.activity.showDialog(2, bundle);
            }
        } else {
            long id = this.activity.currentTemplate.getId();
            Bundle bundle = new Bundle();
            bundle.putLong("templateId", id);
            this.activity.showDialog(1, bundle);
        }
    }
}
