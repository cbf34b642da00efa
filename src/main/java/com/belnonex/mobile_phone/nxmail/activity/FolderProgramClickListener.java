/*
 * Reacts to a checkbox toggle in the folder-picture dialog by setting the bitmap that the color
 * grid adapter shows. Checking reuses gridPicture when present. Otherwise, saved picture files
 * open a chooser; with none, the folder icon is reset and the dialog cancelled. Unchecking clears
 * the bitmap, and both paths notify the adapter and redraw the grid.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.ColorPickerAdapter;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import android.app.AlertDialog;

class FolderProgramClickListener implements View.OnClickListener {
    private final FolderEditorSetProgramActivity activity;
    private final ColorPickerAdapter adapter;
    private final GridView gridView;
    private final AlertDialog programTask;

    FolderProgramClickListener(final FolderEditorSetProgramActivity activity,
                                               final AlertDialog programTask,
                                               final ColorPickerAdapter adapter,
                                               final GridView gridView) {
        super();
        this.activity = activity;
        this.programTask = programTask;
        this.adapter = adapter;
        this.gridView = gridView;
    }

    @Override
    public void onClick(View view) {
        CheckBox box1 = (CheckBox) view;
        boolean isChecked = box1.isChecked();
        if (isChecked) {
            if (this.activity.gridPicture != null) {
                this.activity.loadedPicture = this.activity.gridPicture;
            } else {
                if (this.activity.hasSavedPictureFiles()) {
                    FolderEditorSetProgramActivity.showSavedPictures(this.activity);
                } else {
                    // The current path moves to pendingPicturePath and folderPicturePath is
                    // cleared, so the folder shows an icon instead of a picture.
                    this.activity.pendingPicturePath = this.activity.folderPicturePath;
                    this.activity.folderPicturePath = null;
                    // Any index other than -1 reads folderGridFolderIcons, so it must lie within
                    // that array; -1 falls back to folder_grid_ic_folder_01.
                    if (this.activity.folderColorIndex != -1) {
                        FolderEditorSetProgramActivity.setImageFromResource(this.activity,
                                this.activity.bottomPicView,
                                MailConstants.folderGridFolderIcons[this.activity.folderColorIndex]);
                    } else {
                        FolderEditorSetProgramActivity.setImageFromResource(this.activity,
                                this.activity.bottomPicView, R.drawable.folder_grid_ic_folder_01);
                    }
                    this.programTask.cancel();
                }
            }
            // When gridPicture was null, loadedPicture keeps its previous value, which may itself
            // be null.
            this.adapter.setBitmap(this.activity.loadedPicture);
            this.adapter.notifyDataSetChanged();
            this.gridView.invalidateViews();
        } else {
            this.adapter.setBitmap(null);
            this.adapter.notifyDataSetChanged();
            this.gridView.invalidateViews();
        }
    }
}
