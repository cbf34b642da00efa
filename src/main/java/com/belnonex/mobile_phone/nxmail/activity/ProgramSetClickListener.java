/*
 * Dialog button handler that discards the program setting and finishes the activity. While the
 * activity is busy, the click does nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * ダイアログのボタンクリック時のリスナー。
 */
class ProgramSetClickListener implements DialogInterface.OnClickListener {
    /** 参照先を保持するアクティビティ */
    final FolderEditorSetProgramActivity activity;

    /**
     * コンストラクタ.
     * 
     * @param parent 参照先アクティビティ
     */
    ProgramSetClickListener(final FolderEditorSetProgramActivity parent) {
        this.activity = parent;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        if (!this.activity.busy) {
            FolderEditorSetProgramActivity.discardAndFinish(this.activity);
        }
    }
}
