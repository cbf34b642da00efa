/*
 * Handles a tap in the color picker grid of the program setting screen. A tap on a valid color
 * passes that color to the activity, which applies it to the grid, checkbox and adapter. The
 * picker dialog then closes whatever was tapped.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.belnonex.mobile_phone.nxmail.adapter.ColorPickerAdapter;
import android.app.AlertDialog;

class GridItemClickListener implements AdapterView.OnItemClickListener
{
  final FolderEditorSetProgramActivity activity;
  final GridView gridView;
  final CheckBox checkBox;
  final ColorPickerAdapter program;
  final AlertDialog dialog;

  GridItemClickListener(FolderEditorSetProgramActivity activity, GridView mGridView, CheckBox checkboxPriview, ColorPickerAdapter mAdapter, AlertDialog mDialog)
  {
    this.activity = activity;
    this.gridView = mGridView;
    this.checkBox = checkboxPriview;
    this.program = mAdapter;
    this.dialog = mDialog;
  }

  @Override
  public void onItemClick (AdapterView<?> parent, View view, int position, long id)
  {
    // Positions at or past the number of contact colors apply nothing: with 5 colors, position 5
    // skips selection and only closes the dialog.
    if (position < this.activity.contactColors.length) {
      FolderEditorSetProgramActivity.selectContactColor(this.activity, this.gridView, this.checkBox, this.program, position);
    }
    // cancel runs on every tap, so a single tap always ends the picker.
    this.dialog.cancel();
  }
}
