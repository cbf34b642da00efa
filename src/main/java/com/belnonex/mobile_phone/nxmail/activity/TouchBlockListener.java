package com.belnonex.mobile_phone.nxmail.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event by returning true, so the view's own touch handling never runs.
 */
class TouchBlockListener implements View.OnTouchListener {
    TouchBlockListener(FolderEditorContactsActivity folderEditorContactsActivity) {
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
