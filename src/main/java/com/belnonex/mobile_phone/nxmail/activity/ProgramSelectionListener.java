/*
 * Spinner listener for the folder editor's program setting screen. It passes the selected
 * position, together with the grid view, check box and color picker adapter it was built with, to
 * the activity's onProgramSelected. Clearing the selection does nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.belnonex.mobile_phone.nxmail.adapter.ColorPickerAdapter;

class ProgramSelectionListener implements AdapterView.OnItemSelectedListener {
    final FolderEditorSetProgramActivity activity;
    final GridView gridView;
    final CheckBox checkBox;
    final ColorPickerAdapter programSetting;

    ProgramSelectionListener(FolderEditorSetProgramActivity activity,
            GridView gridView, CheckBox checkBox,
            ColorPickerAdapter programSetting) {
        this.activity = activity;
        this.gridView = gridView;
        this.checkBox = checkBox;
        this.programSetting = programSetting;
    }

    /**
     * index is the spinner position; the view and id arguments are not used.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int index,
            long id) {
        activity.onProgramSelected(gridView, checkBox,
                programSetting, index);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
