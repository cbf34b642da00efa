package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.CompoundButton;

import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.nxmail.R;

import java.util.ArrayList;

/**
 * One listener per picture row, keeping the shared selection list in step with that row's
 * checkbox.
 */
class MailPictureSaveCheckListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The file is looked up by the stored position when the box changes, so that position must
        // still index attachments.
        this.currentFile = (AttachedFileInfo) this.activity.imageCache.attachments.get(this.position);
        if (isChecked) {
            // selectedFiles is the list passed in by the activity, so adds and removals here are
            // seen there.
            this.selectedFiles.add(this.currentFile);
        } else {
            this.selectedFiles.remove(this.currentFile);
        }
        // The menu switches to deselect-all once every picture is checked.
        if (this.activity.isAllSelected()) {
            this.activity.selectAllMenuItem.setLabel(this.activity.getText(R.string.actionbar_menu_disselectall));
        } else {
            this.activity.selectAllMenuItem.setLabel(this.activity.getText(R.string.actionbar_menu_selectall));
        }
        this.activity.updateSaveButtonState();
    }

    final MailPictureSaveActivity activity;
    private ArrayList selectedFiles = null;
    private int position = -1;
    private AttachedFileInfo currentFile = null;

    MailPictureSaveCheckListener(MailPictureSaveActivity mailPictureSaveActivity, int position, ArrayList arrayList) {
        this.activity = mailPictureSaveActivity;
        this.selectedFiles = arrayList;
        this.position = position;
    }
}
