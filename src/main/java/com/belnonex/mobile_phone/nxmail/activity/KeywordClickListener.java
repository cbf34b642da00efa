/*
 * Any click, on whichever view, makes the folder keyword editor call exitActivity; the clicked
 * view is not examined.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class KeywordClickListener implements View.OnClickListener {
    KeywordClickListener(FolderEditorKeywordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exitActivity();
    }

    final FolderEditorKeywordActivity activity;
}
