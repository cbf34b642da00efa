/*
 * Clears the history adapter's selectionMode flag when the popup closes, which lets
 * ProgramSetLongClickListener open the item menu again.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{

    final FolderEditorHistoryAdapter adapter;

    PopupDismissListener(FolderEditorHistoryAdapter folderedithistoryadapter) {
        adapter = folderedithistoryadapter;
    }

    @Override
    public void onDismiss() {
        adapter.selectionMode = false;
    }

}
