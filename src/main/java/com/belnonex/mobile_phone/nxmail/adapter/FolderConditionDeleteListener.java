/*
 * Click handler for the delete button on a condition row; it asks for confirmation in an alert
 * dialog. The button is made unclickable before the dialog opens, so further taps do nothing while
 * the dialog is pending. The positive button passes this listener to DeleteDialogListener, and a
 * DismissResetListener built from it is called when the dialog goes away. Cancel has no handler of
 * its own.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Dialog;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;

import java.util.List;
import android.app.AlertDialog;


class FolderConditionDeleteListener implements View.OnClickListener {
    final FolderEditorConditionAdapter adapter;
    final FolderGridItemHolder holder;
    /**
     * The group's item list and the clicked child and group positions, captured when the row was
     * bound, for the dialog handlers to read.
     */
    final List setBeanList;
    final int childPosition;
    final int groupPosition;

    FolderConditionDeleteListener(FolderEditorConditionAdapter adapter, FolderGridItemHolder holder, List list, int childPosition, int groupPosition) {
        this.adapter = adapter;
        this.holder = holder;
        this.setBeanList = list;
        this.childPosition = childPosition;
        this.groupPosition = groupPosition;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.holder.actionButton.setClickable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context, R.style.alertDialogstyle);
        builder.setTitle(R.string.folder_editor_condition_delete_dialog_title);
        builder.setMessage(R.string.folder_editor_condition_delete_dialog_msg);
        builder.setPositiveButton(R.string.ok_action_button_caption, new DeleteDialogListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DismissResetListener(this));
        dialog.show();
    }
}
