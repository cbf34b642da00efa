/*
 * Item click handler for a color grid shown in a dialog. A position within contactColors applies
 * that color and marks the picture as changed, and the dialog is cancelled on every click.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;


import com.belnonex.mobile_phone.nxmail.adapter.ColorPickerAdapter;
import android.app.AlertDialog;

class ProgramItemClickListener implements
AdapterView.OnItemClickListener
{
    final FolderEditorSetProgramActivity activity;
    
    final GridView gridView;
    final ColorPickerAdapter programs;
    final AlertDialog dialog;
    
    ProgramItemClickListener(FolderEditorSetProgramActivity activity,
    GridView gridView, ColorPickerAdapter programs, AlertDialog dialog)
    {
        this.activity = activity;
        this.gridView = gridView;
        this.programs = programs;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // apply item color selection
        if (pos < activity.contactColors.length) {
            // Positions at or beyond contactColors.length only cancel the dialog. pictureChanged
            // is a static flag, so it is shared across instances rather than held per listener.
            FolderEditorSetProgramActivity.applyColorSelection(activity, gridView, programs, pos);
            FolderEditorSetProgramActivity.pictureChanged = true;
        }
        dialog.cancel();
    }
    
}
