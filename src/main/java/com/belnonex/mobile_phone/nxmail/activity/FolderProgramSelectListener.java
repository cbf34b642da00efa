/*
 * Applies each grid selection through the editor's static helper, then sets the static
 * pictureChanged flag, which is shared by every editor instance. A cleared selection does nothing
 * and leaves the flag unchanged.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnonex.mobile_phone.nxmail.adapter.ColorPickerAdapter;

class FolderProgramSelectListener implements AdapterView.OnItemSelectedListener
{
    FolderProgramSelectListener(FolderEditorSetProgramActivity activity,
            GridView grid, ColorPickerAdapter adapter)
    {
        this.activity = activity;
        this.gridView = grid;
        this.program = adapter;
    }
    
    public void onItemSelected(AdapterView parent, View selectedItemView,
            int position, long id)
    {
        FolderEditorSetProgramActivity.applyProgramSelection(activity,
                gridView, program, position);
        FolderEditorSetProgramActivity.pictureChanged = true;
    }
    
    public void onNothingSelected(AdapterView parent)
    {
    }
    
    final FolderEditorSetProgramActivity activity;
    
    final ColorPickerAdapter program;
    
    final GridView gridView;
    
}
