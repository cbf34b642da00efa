package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.PopupWindow;

/**
 * Clears the adapter's dirty flag when the delete popup closes, so a later long press can open it
 * again.
 */
class ConditionPopupListener implements PopupWindow.OnDismissListener {
    final FolderEditorExpandableAdapter adapter;

    ConditionPopupListener(FolderEditorExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
        adapter.dirty = false;
    }
}
