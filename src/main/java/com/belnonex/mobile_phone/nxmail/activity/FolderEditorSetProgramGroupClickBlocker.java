/*
 * Returns true for every group click, so the expandable list treats the click as handled and skips
 * its default expand or collapse of the group.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.ExpandableListView;

class FolderEditorSetProgramGroupClickBlocker implements ExpandableListView.OnGroupClickListener {
    FolderEditorSetProgramGroupClickBlocker(FolderEditorSetProgramActivity folderEditorSetProgramActivity) {
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
        return true;
    }
}
