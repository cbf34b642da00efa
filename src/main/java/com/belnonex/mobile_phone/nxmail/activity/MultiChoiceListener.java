/*
 * Keeps the activity's checkedFolders in step with a multi-choice folder dialog. Checking adds the
 * item at position which, and unchecking removes that item, matched by equals. The dialog's
 * positions must line up with items, because which indexes items directly.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final FoldersNavigationBaseViewActivity activity;
    final ArrayList items;

    MultiChoiceListener(FoldersNavigationBaseViewActivity foldersNavigationBaseViewActivity, ArrayList arrayList) {
        this.activity = foldersNavigationBaseViewActivity;
        this.items = arrayList;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        if (isChecked) {
            this.activity.checkedFolders.add(this.items.get(which));
        } else {
            this.activity.checkedFolders.remove(this.items.get(which));
        }
    }
}
